// Stand-in for Play services' AuthorizationRequest and its builder.
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public class AuthorizationRequest
{
    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        /**
         * Scopes are dropped here, while the real builder stores them.
         */
        public Builder setRequestedScopes( List<Scope> requestedScopes )
        {
            return this;
        }

        public AuthorizationRequest build()
        {
            return new AuthorizationRequest();
        }
    }
}
