/*
 * Runs its work on whichever thread calls run, then completes itself through dispatchCompletion
 * inside finally. Kind 0 stores the Callable's return value. Other kinds run a Runnable and leave
 * result null.
 */
package com.belrebex.framework;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

// Runs a Callable (kind 0) or a Runnable (other kinds) and completes the task with its outcome
public final class CallableTask extends BaseTask implements Runnable {
    public final Object callable;
    public final int kind;

    public CallableTask(ExecutorService executor, Object callable, int kind) {
        super(executor);
        this.kind = kind;
        this.callable = callable;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                try {
                    // An exception from call is printed and stored, and successful=false makes
                    // dispatchCompletion run the failure listeners.
                    result = ((Callable)callable).call();
                    successful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    successful = false;
                    exception = e;
                } finally {
                    // This also runs when a Throwable that is not an Exception escapes. successful
                    // then stays false, and dispatchCompletion supplies a bare Exception.
                    dispatchCompletion();
                }

                return;
            }
            default: {
                try {
                    ((Runnable)callable).run();
                    result = null;
                    successful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    successful = false;
                    exception = e;
                } finally {
                    dispatchCompletion();
                }

                return;
            }
        }
    }
}
