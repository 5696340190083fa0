// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package providers;

import callbacks.ResultCallback;

public interface ProviderHolder
{
    ResultCallback callback();
}
