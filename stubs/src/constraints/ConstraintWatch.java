// Stand-in for WorkManager's constraint listening; no constraint is tracked here.
package constraints;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import model.WorkRecord;

public final class ConstraintWatch
{
    public static Job listen( androidx.core.graphics.TaskRunner tracker, WorkRecord spec, CoroutineDispatcher dispatcher, Object listener )
    {
        return JobKt.Job( null );
    }
}
