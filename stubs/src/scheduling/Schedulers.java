// Stand-in for WorkManager's scheduler helper; there is no scheduler here, so nothing is scheduled.
package scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class Schedulers
{
    public static void schedule( androidx.work.Configuration configuration, WorkDatabase database, List schedulers )
    {
    }
}
