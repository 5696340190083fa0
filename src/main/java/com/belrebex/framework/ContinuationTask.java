/*
 * A task whose result comes from a Continuation, run on an executor after a source BaseTask
 * completes. Mode 0 takes then's return value as the result. Any other mode treats that value as a
 * Task, chains onto it and finishes with that task's outcome, so completion can arrive through two
 * notices: one from the source and one from the inner task. Both modes end through
 * dispatchCompletion.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;

public final class ContinuationTask extends BaseTask implements Runnable, ContinuationTarget
{
    /**
     * 0 uses then's value directly as the result. Any other value waits for the Task that then
     * returns.
     */
    public final int mode;
    public final BaseTask source;
    public final Continuation thenFunction;

    public ContinuationTask(ExecutorService executor, BaseTask source, Continuation then, int mode)
    {
        super(executor);
        this.mode = mode;
        this.source = source;
        this.thenFunction = then;
        // Hooks this task onto the source. onSourceCompleted is the only route by which run gets
        // submitted.
        source.setContinuation(this);
    }

    @Override
    public final void onSourceCompleted(BaseTask source)
    {
        switch (this.mode)
        {
            case 0:
            {
                // Only the source's own notice schedules run. Notices from any other task are
                // ignored in this mode.
                if (source == this.source)
                {
                    this.executor.submit(this);
                }
            } break;

            default:
            {

                // The first notice comes from the source and schedules run. A later notice comes
                // from the Task that then returned, which run registered on, and that task's
                // outcome becomes this task's.
                if (source == this.source)
                {
                    this.executor.submit(this);
                }
                else
                {
                    // The inner outcome is copied field by field. successful is read through
                    // isSuccessful rather than from a field.
                    this.canceled = source.canceled;
                    Exception sourceEx = source.exception;
                    if (sourceEx != null)
                    {
                        this.exception = sourceEx;
                    }

                    this.result = source.result;
                    this.successful = source.isSuccessful();
                    this.dispatchCompletion();
                }

            } break;
        }
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                BaseTask source = this.source;
                boolean completed = source.completed;

                try
                {
                    // Worked case: if then returns 5, result becomes 5 and successful becomes
                    // true. If then throws, result keeps its earlier value and the exception is
                    // stored.
                    this.result = this.thenFunction.then(source);
                    this.successful = true;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();

                    this.successful = false;
                    this.exception = ex;
                }
                finally
                {
                    // Because this is in finally, completion is dispatched whether then returned
                    // or threw.
                    this.dispatchCompletion();
                }
            } break;

            default:
            {
                Task task = null;

                BaseTask source = this.source;
                boolean completed = source.completed;
                try
                {
                    // An exception here is recorded. The task then stays null, so this fails
                    // with that exception below.
                    task = (Task)this.thenFunction.then(source);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    this.exception = ex;
                }

                if (task != null)
                {
                    // Only a BaseTask can be chained, because its completion is observed through
                    // setContinuation. Any other Task type throws.
                    if (!(task instanceof BaseTask))
                    {
                        throw new UnsupportedOperationException();
                    }
                    ((BaseTask)task).setContinuation(this);
                }
                else
                {
                    // With no inner task to wait for, this task ends now, and it succeeds exactly
                    // when then did not throw.
                    this.result = null;
                    this.canceled = false;
                    this.successful = this.exception == null;
                    this.dispatchCompletion();
                }

            } break;
        }
    }
}
