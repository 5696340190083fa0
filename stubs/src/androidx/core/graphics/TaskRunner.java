// Stand-in for a renamed, merged androidx internal that the code uses as an executor wrapper, as the Credential Manager client and as WorkManager's constraints tracker.
package androidx.core.graphics;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import errors.CodedError;

public final class TaskRunner
{
    /** Where work goes when no executor is given. */
    private static final ScheduledExecutorService SHARED = Executors.newScheduledThreadPool( 1, r -> {
        Thread thread = new Thread( r, "TaskRunner" );
        thread.setDaemon( true );
        return thread;
    } );

    public final ExecutorService executor;

    public TaskRunner( ExecutorService executor )
    {
        this.executor = executor != null ? executor : SHARED;
    }

    /** The Credential Manager client's context; null for an executor wrapper. */
    public Context context;

    /** A Credential Manager client for the context. */
    public TaskRunner( Context context )
    {
        this( (ExecutorService) null );
        this.context = context;
    }

    /** Gets a credential for the request. No credential provider is installed here, so the callback gets an error. */
    public void getCredentialAsync( Context context, GetCredentialRequest request, Executor callbackExecutor, CredentialManagerCallback callback )
    {
        callbackExecutor.execute( () -> callback.onError( new CodedError( "No credential provider is available.", 3 ) ) );
    }

    /** WorkManager's constraints tracker over the trackers. */
    public TaskRunner( androidx.work.impl.constraints.trackers.Trackers trackers )
    {
        this( (ExecutorService) null );
    }

    /** Whether the work spec's constraints are met; no constraint is tracked here, so none holds it back. */
    public boolean areAllConstraintsMet( model.WorkRecord spec )
    {
        return true;
    }

    public void execute( Runnable task )
    {
        executor.execute( task );
    }

    public void post( Runnable task )
    {
        executor.execute( task );
    }

    /** Runs the task once after the delay, or at a fixed rate when the period is positive. */
    public ScheduledFuture schedule( Runnable task, long delay, long period, TimeUnit unit )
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
