// Stand-in for a renamed androidx runnable that hands a result to a callback.
package androidx.work;

import tasks.ResultCallback;

public class w_2 implements Runnable
{
    public final ResultCallback callback;
    public final Object result;

    public w_2( ResultCallback callback, int kind, Object result, boolean flag )
    {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run()
    {
        if ( callback != null )
        {
            callback.onResult( result );
        }
    }
}
