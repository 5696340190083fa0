// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package pending;

import androidx.credentials.CredentialManagerCallback;

public class PendingCallback
{
    public CredentialManagerCallback callback;
}
