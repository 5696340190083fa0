/*
 * Declares the queries the engine makes about sign-in state and Drive access.
 */
package com.belrebex.nativeframework;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

/** Native side of Play Games sign-in and Drive authorization. */
public abstract class FeralGooglePlayServicesInterface
{
    protected FeralGooglePlayServicesInterface( int unused )
    {
    }

    public abstract boolean isConnected();
    public abstract boolean hasDriveAccess();
    public abstract String getAccountID();
    /**
     * Returns the Play services authorization result type itself.
     */
    public abstract AuthorizationResult getAuthorizationData();
}
