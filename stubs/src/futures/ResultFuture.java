// Stand-in for the renamed settable future WorkManager uses.
package futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class ResultFuture
{
    public volatile Object value;
    private final ArrayList<Runnable> listeners = new ArrayList<>();

    /** The first value set wins; listeners run once it is set. */
    public boolean set( Object result )
    {
        ArrayList<Runnable> toRun;
        synchronized ( listeners )
        {
            if ( value != null )
            {
                return false;
            }
            // Setting null leaves the future pending here, while the library's settable future
            // completes with null.
            value = result;
            toRun = new ArrayList<>( listeners );
            listeners.clear();
        }
        for ( Runnable listener : toRun )
        {
            listener.run();
        }
        return true;
    }

    public boolean complete( Object result )
    {
        return set( result );
    }

    public boolean fail( Throwable failure )
    {
        // The throwable is kept bare, not wrapped as a failure the way setException does.
        return set( failure );
    }

    public void addListener( Runnable listener, Executor executor )
    {
        Runnable task = () -> executor.execute( listener );
        synchronized ( listeners )
        {
            if ( value == null )
            {
                listeners.add( task );
                return;
            }
        }
        task.run();
    }
}
