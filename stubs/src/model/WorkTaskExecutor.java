// Stand-in for WorkManager's task executor.
package model;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class WorkTaskExecutor
{
    public final CoroutineDispatcher dispatcher = Dispatchers.getUnconfined();
}
