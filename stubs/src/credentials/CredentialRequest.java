// Stand-in for androidx.credentials' GetCredentialRequest, renamed.
package credentials;

import java.util.List;

public class CredentialRequest
{
    public final List<?> options;

    public CredentialRequest( List<?> options )
    {
        this.options = options;
    }
}
