// Stand-in for WorkManager's coroutine worker.
package androidx.work;

import futures.ResultFuture;
import kotlinx.coroutines.Job;

public class CoroutineWorker
{
    public Job job;
    public ResultFuture future;
}
