// Stand-in for androidx.credentials' PasswordCredential.
package androidx.credentials;

/**
 * Accepts an empty password, which androidx rejects by throwing.
 */
public class PasswordCredential
{
    private final String id;
    private final String password;

    public PasswordCredential( String id, String password )
    {
        this.id = id;
        this.password = password;
    }

    public String getId()
    {
        return id;
    }

    public String getPassword()
    {
        return password;
    }
}
