// Stand-in for androidx.credentials' GetCredentialRequest.
package androidx.credentials;

import java.util.List;

public class GetCredentialRequest
{
    public GetCredentialRequest( List<?> options )
    {
    }
}
