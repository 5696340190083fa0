// Stand-in for Play services' Identity entry point: no account is authorized unless a test's own call hands in a result.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity
{
    static AuthorizationResult result;

    public static AuthorizationClient getAuthorizationClient( Activity activity )
    {
        return new AuthorizationClient();
    }
}
