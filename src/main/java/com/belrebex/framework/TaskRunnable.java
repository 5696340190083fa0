/*
 * Runs deferred CompositeTask work on its executor: mode 0 completes an empty composite as an
 * uncanceled success, and any other mode clears sizeChanged when a progress listener is set.
 */
package com.belrebex.framework;

public final class TaskRunnable implements Runnable
{
    public final int mode;
    public final CompositeTask target;

    public TaskRunnable( CompositeTask task, int mode) {
        this.mode = mode;
        this.target = task;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                target.canceled = false;
                target.successful = true;
                target.dispatchCompletion();
                break;
            default:
                if (target.sizeChanged && target.progressListener != null) {
                    target.pending.size();
                    target.sizeChanged = false;
                }
                break;
        }
    }
}
