// Stand-in for a renamed serial executor that starts its next queued task.
package serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class ReleasableRunner
{
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Executor executor;

    public synchronized void scheduleNext()
    {
        Runnable next = tasks.poll();
        if ( next != null )
        {
            executor.execute( next );
        }
    }
}
