// Stand-in for androidx.credentials' CreatePasswordRequest, renamed.
package credentials;

public class PasswordCreateRequest
{
    public PasswordCreateRequest( String id, String password )
    {
    }
}
