// Stand-in for WorkManager's coroutine worker.
package androidx.work;

import futures.ResultFuture;
import jobs.WorkTask;

public class CoroutineWorker
{
    public WorkTask job;
    public ResultFuture future;
}
