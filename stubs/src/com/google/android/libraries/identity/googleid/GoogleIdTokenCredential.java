// Stand-in for googleid's GoogleIdTokenCredential: the ID token a Google credential's data carries.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential
{
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String idToken;

    GoogleIdTokenCredential( String idToken )
    {
        this.idToken = idToken;
    }

    /**
     * A bundle without the token gives a null token here, whereas the library throws
     * GoogleIdTokenParsingException.
     */
    public static GoogleIdTokenCredential createFrom( Bundle data )
    {
        return new GoogleIdTokenCredential( data.getString( BUNDLE_KEY_ID_TOKEN ) );
    }

    public String getIdToken()
    {
        return idToken;
    }
}
