// Stand-in for Play services' AuthorizationRequest and its builder.
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public class AuthorizationRequest
{
    public final List<Scope> requestedScopes;

    AuthorizationRequest( List<Scope> requestedScopes )
    {
        this.requestedScopes = requestedScopes;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private List<Scope> scopes;

        public Builder setRequestedScopes( List<Scope> requestedScopes )
        {
            scopes = requestedScopes;
            return this;
        }

        public AuthorizationRequest build()
        {
            return new AuthorizationRequest( scopes );
        }
    }
}
