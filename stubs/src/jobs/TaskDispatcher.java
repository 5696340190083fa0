// Stand-in for WorkManager's renamed coroutine dispatcher.
package jobs;

public class TaskDispatcher
{
}
