// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package requests;

import callbacks.ResultCallback;

public interface CallbackHolder
{
    ResultCallback callback();
}
