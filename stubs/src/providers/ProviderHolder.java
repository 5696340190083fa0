// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package providers;

import androidx.credentials.CredentialManagerCallback;

public interface ProviderHolder
{
    CredentialManagerCallback callback();
}
