// Stand-in for WorkManager's coroutine worker (renamed fields).
package androidx.work;

import futures.ResultFuture;
import jobs.WorkTask;

public class CoroutineWorker
{
    public WorkTask b;
    public ResultFuture c;
}
