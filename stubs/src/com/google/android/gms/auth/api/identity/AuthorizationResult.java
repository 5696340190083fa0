// Stand-in for Play services' AuthorizationResult: the granted scopes and access token, or a resolution.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

import java.util.List;

public class AuthorizationResult
{
    private final String accessToken;
    private final List<String> grantedScopes;
    private final PendingIntent pendingIntent;

    public AuthorizationResult( String accessToken, List<String> grantedScopes, PendingIntent pendingIntent )
    {
        this.accessToken = accessToken;
        this.grantedScopes = grantedScopes;
        this.pendingIntent = pendingIntent;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public List<String> getGrantedScopes()
    {
        return grantedScopes;
    }

    public boolean hasResolution()
    {
        return pendingIntent != null;
    }

    public PendingIntent getPendingIntent()
    {
        return pendingIntent;
    }
}
