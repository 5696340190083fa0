// Stand-in for androidx.credentials' CreatePasswordRequest.
package androidx.credentials;

public class CreatePasswordRequest
{
    public CreatePasswordRequest( String id, String password )
    {
    }
}
