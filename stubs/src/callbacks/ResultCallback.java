// Stand-in for the Credential Manager's result callback (androidx.credentials' CredentialManagerCallback, renamed).
package callbacks;

public interface ResultCallback
{
    /** The request's response. */
    void onResult( Object result );

    /** The request's error. */
    void execute( Object error );
}
