// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package selection;

import androidx.credentials.CredentialManagerCallback;

public interface SelectorHolder
{
    CredentialManagerCallback callback();
}
