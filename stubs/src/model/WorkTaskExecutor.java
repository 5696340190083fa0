// Stand-in for WorkManager's task executor.
package model;

import jobs.TaskDispatcher;

public class WorkTaskExecutor
{
    public final TaskDispatcher dispatcher = new TaskDispatcher();
}
