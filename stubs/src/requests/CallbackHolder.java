// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package requests;

import androidx.credentials.CredentialManagerCallback;

public interface CallbackHolder
{
    CredentialManagerCallback callback();
}
