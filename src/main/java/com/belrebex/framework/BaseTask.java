/*
 * Implements the Task contract by hand. A subclass sets result, successful and exception, then
 * calls dispatchCompletion, which hands each stored listener to its executor exactly once. A
 * listener added after completion is fired on registration, so listeners run whether they are
 * added before or after the task ends. One downstream ContinuationTarget can be attached, and it
 * is notified on completion or at once if attached late. The lists, flags and continuation change
 * only under lock; completed is volatile so isComplete can read it without the lock.
 */
package com.belrebex.framework;

import android.app.Activity;
import android.util.Pair;

import app.dispatch.ActionRunnable;
import app.dispatch.DispatchRunnable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

// Task whose listeners run on the given executor service unless another executor is supplied
public abstract class BaseTask extends Task {
    /**
     * The single downstream task, dropped after it is notified. The stored type is BaseTask, so
     * the ContinuationTarget passed to setContinuation must also be a BaseTask.
     */
    public BaseTask continuation;

    /**
     * Listener lists stay null until the first listener of that kind is added. Each entry pairs
     * the executor with its listener.
     */
    public ArrayList cancelListeners;
    public ArrayList completeListeners;
    public ArrayList failureListeners;
    public ArrayList successListeners;

    public boolean canceled;
    /**
     * Read without the lock by isComplete and CompletedPredicate, so it is volatile.
     */
    public volatile boolean completed;
    public boolean successful;

    public Exception exception;
    public Object result;
    /**
     * Default executor for listener overloads that name none, and the executor handed to
     * continuation tasks.
     */
    public final ExecutorService executor;
    /**
     * Guards the listener lists, the outcome flags and the continuation.
     */
    public final Object lock;

    public BaseTask(ExecutorService executor) {
        completed = false;
        canceled = false;
        successful = false;
        exception = null;
        result = null;

        this.executor = executor;
        lock = new Object();
    }

    @Override
    public final Task addOnCanceledListener(OnCanceledListener listener) {
        addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public final Task addOnCompleteListener(OnCompleteListener listener) {
        addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public final Task addOnFailureListener(OnFailureListener listener) {
        addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public final Task addOnSuccessListener(OnSuccessListener listener) {
        addOnSuccessListener(executor, listener);
        return this;
    }

    /**
     * Runs once. Later calls return at once because completed is already set. Each listener is
     * handed to its executor while the lock is held. The order is cancel, then success or failure,
     * then complete, then the continuation.
     */
    public final void dispatchCompletion() {
        synchronized (lock) {
            if (completed) return;

            // The final outcome is a success only if the subclass set successful and there was
            // neither a cancel nor an exception. For example, successful=true with an exception
            // set becomes false, so failure listeners run.
            successful = successful & !canceled & exception == null;
            // Set before any listener is handed out, so listeners added later take the immediate
            // path in the add methods.
            completed = true;
            if (canceled && cancelListeners != null) {
                for (int i = 0, size = cancelListeners.size(); i < size; i++) {
                    Pair entry = (Pair)cancelListeners.get(i);
                    ((Executor)entry.first).execute(new ActionRunnable(entry.second, 11));
                }
            }

            if (successful) {
                if (successListeners != null) {
                    for (int i = 0, size = successListeners.size(); i < size; i++) {
                        Pair entry = (Pair)successListeners.get(i);
                        ((Executor)entry.first).execute(new DispatchRunnable(7, this, entry.second));
                    }
                }
            } else {
                if (exception == null) {
                    // A failure or cancel without a cause gets a bare Exception, so getException
                    // is non-null on every non-success.
                    exception = new Exception();
                }

                if (failureListeners != null) {
                    for (int i = 0, size = failureListeners.size(); i < size; i++) {
                        Pair entry = (Pair)failureListeners.get(i);
                        ((Executor)entry.first).execute(new DispatchRunnable(5, this, entry.second));
                    }
                }
            }

            if (completeListeners != null) {
                for (int i = 0, size = completeListeners.size(); i < size; i++) {
                    Pair entry = (Pair)completeListeners.get(i);
                    ((Executor)entry.first).execute(new DispatchRunnable(6, this, entry.second));
                }
            }

            // Notified inside the lock and then cleared, so the continuation is told at most once.
            if (continuation != null) {
                ContinuationTarget c = (ContinuationTarget)continuation;
                c.onSourceCompleted(this);
                continuation = null;
            }
        }
    }

    public final void setContinuation(ContinuationTarget continuation) {
        synchronized (lock) {
            // Only one continuation is allowed, and attaching a second one throws.
            if (this.continuation != null) {
                throw new InvalidParameterException();
            }

            this.continuation = (BaseTask)continuation;
            // A task that has already completed notifies at once, so a late attachment still sees
            // the outcome.
            if (completed) {
                continuation.onSourceCompleted(this);
            }
        }
    }

    @Override
    public final Task continueWith(Continuation continuation) {
        // Mode 0 backs continueWith and mode 1 backs continueWithTask, and both get this task's
        // executor.
        return new ContinuationTask(executor, this, continuation, 0);
    }

    @Override
    public final Task continueWithTask(Continuation continuation) {
        return new ContinuationTask(executor, this, continuation, 1);
    }

    @Override
    public final Exception getException() {
        return exception;
    }

    @Override
    public final Object getResult() {
        // Returns the field as is: null before completion, and whatever was stored on failure.
        return result;
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    @Override
    public final boolean isComplete() {
        return completed;
    }

    @Override
    public final boolean isSuccessful() {
        // Also requires completed, so it reads false while the task is pending even if successful
        // was set early.
        return completed && !canceled && successful;
    }

    @Override
    public final Object getResult(Class anyException) throws Exception {
        // A failure with an exception of the given class throws it; otherwise the result is
        // returned whatever the outcome.
        if (anyException.isInstance(exception)) {
            throw exception;
        }
        return result;
    }

    @Override
    public final Task addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        // Activity overloads run the listener on the activity's main executor.
        addOnCanceledListener(activity.getMainExecutor(), listener);
        return this;
    }

    @Override
    public final Task addOnCompleteListener(Activity activity, OnCompleteListener listener) {
        addOnCompleteListener(activity.getMainExecutor(), listener);
        return this;
    }

    @Override
    public final Task addOnFailureListener(Activity activity, OnFailureListener listener) {
        addOnFailureListener(activity.getMainExecutor(), listener);
        return this;
    }

    @Override
    public final Task addOnSuccessListener(Activity activity, OnSuccessListener listener) {
        addOnSuccessListener(activity.getMainExecutor(), listener);
        return this;
    }

    @Override
    public final Task addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        synchronized (lock) {
            // The lists are created only when the first listener of a kind arrives, with capacity
            // 1.
            if (cancelListeners == null) {
                cancelListeners = new ArrayList(1);
            }

            cancelListeners.add(new Pair(executor, listener));
            // If the task already ended canceled, the new listener fires now and also stays in the
            // list. dispatchCompletion has already run, so it is not fired again.
            if (completed && canceled) {
                Objects.requireNonNull(listener);
                executor.execute(new ActionRunnable(listener, 11));
            }
        }

        return this;
    }

    @Override
    public final Task addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        synchronized (lock) {
            if (completeListeners == null) {
                completeListeners = new ArrayList(1);
            }

            completeListeners.add(new Pair(executor, listener));
            // Complete listeners fire for every outcome, including cancel and failure.
            if (completed) {
                executor.execute(new DispatchRunnable(6, this, listener));
            }
        }

        return this;
    }

    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        synchronized (lock) {
            if (failureListeners == null) {
                failureListeners = new ArrayList(1);
            }

            failureListeners.add(new Pair(executor, listener));
            // After completion, successful already accounts for cancel and exception, so this
            // covers both.
            if (completed && !successful) {
                executor.execute(new DispatchRunnable(5, this, listener));
            }
        }

        return this;
    }

    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        synchronized (lock) {
            if (successListeners == null) {
                successListeners = new ArrayList(1);
            }

            successListeners.add(new Pair(executor, listener));
            if (completed && successful) {
                executor.execute(new DispatchRunnable(7, this, listener));
            }
        }

        return this;
    }
}
