/*
 * Combines several BaseTask instances into one task that finishes when its pending sources are
 * gone, merging their cancel, success and exception state. The constructor registers itself as
 * continuation on each source, prunes sources that are already done and completes at once if none
 * remain; onSourceCompleted then removes each finishing source and dispatches completion when the
 * pending collection empties. An empty input completes as a success through a TaskRunnable on the
 * executor.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

public final class CompositeTask extends BaseTask implements ContinuationTarget
{
    public final Collection pending;
    public boolean collecting;
    public boolean sizeChanged;
    public androidx.core.view.c_2 progressListener;

    public CompositeTask( final ExecutorService executor, final Collection tasks )
    {
        super(executor);
        this.sizeChanged = false;
        this.successful = true;
        if ( !tasks.isEmpty() )
        {
            for ( final Task task : (Collection<Task>) tasks )
            {
                // Any non-BaseTask source is rejected before anything is registered, since status
                // fields and continuations are read only from BaseTask.
                if ( !( task instanceof BaseTask ) )
                {
                    throw new UnsupportedOperationException();
                }
            }
            // collecting stops onSourceCompleted from removing entries while continuations are
            // attached, which would otherwise modify the collection during this loop.
            this.collecting = true;
            this.pending = tasks;
            final int size = tasks.size();
            for ( final BaseTask task : (Collection<BaseTask>) tasks )
            {
                task.setContinuation( this );
            }
            this.collecting = false;
            // A single source is checked through its completed flag directly; larger collections
            // are filtered with CompletedPredicate.
            if ( this.pending.size() == 1 )
            {
                if ( ( (BaseTask) this.pending.iterator().next() ).completed )
                {
                    this.pending.clear();
                }
            }
            else
            {
                this.pending.removeIf(new CompletedPredicate());
            }
            // True when pruning dropped any entry, e.g. 3 sources with 1 removed leaves 2 < 3;
            // TaskRunnable's non-zero mode later reads and clears it.
            this.sizeChanged = ( this.pending.size() < size );
            if ( this.pending.isEmpty() )
            {
                this.dispatchCompletion();
            }
        }
        else
        {
            // Completion is posted to the executor rather than dispatched inside the constructor.
            this.pending = null;
            this.executor.submit( new TaskRunnable( this, 0 ) );
        }
    }

    @Override
    public final void onSourceCompleted( final BaseTask task )
    {
        final Collection pending = this.pending;
        if ( pending.contains( task ) )
        {
            if ( !this.collecting )
            {
                pending.remove( task );

                if ( this.progressListener != null )
                {
                    pending.size();
                }
            }
            // Status merges across sources: any canceled source cancels the whole, any
            // unsuccessful one clears successful, and the last non-null exception seen wins.
            if ( task.canceled )
            {
                this.canceled = true;
            }
            if ( !task.isSuccessful() )
            {
                this.successful = false;
            }
            final Exception exception = task.exception;
            if ( exception != null )
            {
                this.exception = exception;
            }
            if ( pending.isEmpty() )
            {
                this.dispatchCompletion();
            }
        }
    }
}
