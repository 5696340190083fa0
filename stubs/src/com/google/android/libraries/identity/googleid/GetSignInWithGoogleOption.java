// Stand-in for googleid's GetSignInWithGoogleOption: a "Sign in with Google" request for a server client ID.
package com.google.android.libraries.identity.googleid;

public class GetSignInWithGoogleOption
{
    public final String serverClientId;

    GetSignInWithGoogleOption( String serverClientId )
    {
        this.serverClientId = serverClientId;
    }

    public static final class Builder
    {
        private final String serverClientId;

        public Builder( String serverClientId )
        {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build()
        {
            return new GetSignInWithGoogleOption( serverClientId );
        }
    }
}
