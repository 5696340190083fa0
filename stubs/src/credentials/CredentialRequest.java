// Stand-in for androidx.credentials' GetCredentialRequest, renamed.
package credentials;

import java.util.List;

public class CredentialRequest
{
    public CredentialRequest( List<?> options )
    {
    }
}
