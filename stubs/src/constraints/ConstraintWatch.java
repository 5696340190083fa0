// Stand-in for WorkManager's constraint listening; no constraint is tracked here.
package constraints;

import jobs.TaskDispatcher;
import jobs.WorkTask;
import model.WorkRecord;

public final class ConstraintWatch
{
    public static WorkTask listen( androidx.core.graphics.TaskRunner tracker, WorkRecord spec, TaskDispatcher dispatcher, Object listener )
    {
        return new WorkTask();
    }
}
