// Test hook of the Identity stand-in: only a test's own call hands in an authorization.
package com.google.android.gms.auth.api.identity;

public final class IdentityStandIn
{
    /** The result the authorization client answers with; null refuses again. */
    public static void setAuthorizationResult( AuthorizationResult granted )
    {
        Identity.result = granted;
    }
}
