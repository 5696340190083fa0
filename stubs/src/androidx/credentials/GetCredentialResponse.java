// Stand-in for the Credential Manager's response to a get request (androidx.credentials' GetCredentialResponse).
package androidx.credentials;

public class GetCredentialResponse
{
    private final Object credential;

    public GetCredentialResponse( Object credential )
    {
        this.credential = credential;
    }

    public Object getCredential()
    {
        return credential;
    }
}
