// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package pending;

import callbacks.ResultCallback;

public class PendingCallback
{
    public ResultCallback callback;
}
