// Stand-in for the Credential Manager's result callback (androidx.credentials' CredentialManagerCallback).
package androidx.credentials;

public interface CredentialManagerCallback
{
    /** The request's response. */
    void onResult( Object result );

    /** The request's error. */
    void onError( Object error );
}
