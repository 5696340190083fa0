// Stand-in for a renamed, merged androidx internal that the code uses as an executor wrapper.
package androidx.core.graphics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class c_2
{
    /** Where work goes when no executor is given. */
    private static final ScheduledExecutorService SHARED = Executors.newScheduledThreadPool( 1, r -> {
        Thread thread = new Thread( r, "c_2" );
        thread.setDaemon( true );
        return thread;
    } );

    public final ExecutorService executor;

    public c_2( ExecutorService executor )
    {
        this.executor = executor != null ? executor : SHARED;
    }

    /** Runs the task on the executor, never inline. */
    public void t( Runnable task )
    {
        executor.execute( task );
    }

    public void post( Runnable task )
    {
        executor.execute( task );
    }

    /** Runs the task once after the delay, or at a fixed rate when the period is positive. */
    public ScheduledFuture s( Runnable task, long delay, long period, TimeUnit unit )
    {
        ScheduledExecutorService scheduler = scheduler();
        return period > 0 ? scheduler.scheduleAtFixedRate( task, delay, period, unit ) : scheduler.schedule( task, delay, unit );
    }

    public ScheduledFuture scheduleAtFixedRate( Runnable task, long initialDelay, long period, TimeUnit unit )
    {
        return scheduler().scheduleAtFixedRate( task, initialDelay, period, unit );
    }

    private ScheduledExecutorService scheduler()
    {
        return executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : SHARED;
    }
}
