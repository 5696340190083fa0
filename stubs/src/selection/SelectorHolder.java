// Stand-in for a credentials library controller, renamed: it holds the request's callback.
package selection;

import callbacks.ResultCallback;

public interface SelectorHolder
{
    ResultCallback callback();
}
