// Stand-in for a renamed executor that runs each task on the calling thread.
package serial;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor
{
    public DirectExecutor( int kind )
    {
    }

    @Override
    public void execute( Runnable task )
    {
        task.run();
    }
}
