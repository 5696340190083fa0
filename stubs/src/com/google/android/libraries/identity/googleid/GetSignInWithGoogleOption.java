// Stand-in for googleid's GetSignInWithGoogleOption: a "Sign in with Google" request for a server client ID.
package com.google.android.libraries.identity.googleid;

public class GetSignInWithGoogleOption
{
    public static final class Builder
    {
        public Builder( String serverClientId )
        {
        }

        public GetSignInWithGoogleOption build()
        {
            return new GetSignInWithGoogleOption();
        }
    }
}
