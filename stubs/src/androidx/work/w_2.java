// Stand-in for a renamed androidx runnable that hands a result to a callback.
package androidx.work;

import tasks.ResultCallback;

public class w_2 implements Runnable
{
    public final ResultCallback callback;
    public final int kind;
    public final Object result;
    public final boolean flag;

    public w_2( ResultCallback callback, int kind, Object result, boolean flag )
    {
        this.callback = callback;
        this.kind = kind;
        this.result = result;
        this.flag = flag;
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
