// Stand-in for WorkManager's constraint-tracking worker.
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;

import futures.ResultFuture;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Plain fields only, where WorkManager's version is a ListenableWorker that runs a delegate.
 */
public class ConstraintTrackingWorker
{
    public Context applicationContext;
    public UUID id;
    public Data inputData;
    public Executor backgroundExecutor;
    public WorkerFactory workerFactory;
    public Object workerParameters;
    public final Object lock = new Object();
    public boolean areConstraintsUnmet;
    public ResultFuture future;
    public ListenableWorker delegate;
}
