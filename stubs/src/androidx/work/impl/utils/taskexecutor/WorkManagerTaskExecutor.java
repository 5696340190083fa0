// Stand-in for WorkManager's WorkManagerTaskExecutor.
package androidx.work.impl.utils.taskexecutor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class WorkManagerTaskExecutor
{
    /**
     * Runs tasks unconfined, not on WorkManager's background executor.
     */
    public final CoroutineDispatcher taskCoroutineDispatcher = Dispatchers.getUnconfined();
}
