// Stand-in for WorkManager's Schedulers helper; there is no scheduler here, so nothing is scheduled.
package androidx.work.impl;

import java.util.List;

public final class Schedulers
{
    public static void schedule( androidx.work.Configuration configuration, WorkDatabase database, List schedulers )
    {
    }
}
