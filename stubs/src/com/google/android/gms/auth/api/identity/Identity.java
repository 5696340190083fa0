// Stand-in for Play services' Identity entry point. No account is authorized here unless a test's own call
// hands in a result with setAuthorizationResult.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity
{
    static AuthorizationResult result;

    /** For tests: the result the authorization client answers with; null refuses again. */
    public static void setAuthorizationResult( AuthorizationResult granted )
    {
        result = granted;
    }

    public static AuthorizationClient getAuthorizationClient( Activity activity )
    {
        return new AuthorizationClient();
    }
}
