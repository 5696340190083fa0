// Stand-in for androidx.credentials' CreatePasswordRequest, renamed.
package credentials;

public class PasswordCreateRequest
{
    public final String id;
    public final String password;

    public PasswordCreateRequest( String id, String password )
    {
        this.id = id;
        this.password = password;
    }
}
