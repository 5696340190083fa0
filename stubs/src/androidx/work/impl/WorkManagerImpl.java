// Stand-in for WorkManager's WorkManagerImpl.
package androidx.work.impl;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

public class WorkManagerImpl
{
    private static WorkManagerImpl instance;

    public final WorkDatabase workDatabase = new WorkDatabase();
    public final Trackers trackers = new Trackers();
    public final Object workTaskExecutor = new WorkManagerTaskExecutor();

    /**
     * Builds a bare instance on first use, where WorkManager throws if it was never initialized.
     */
    public static synchronized WorkManagerImpl getInstance( Context context )
    {
        if ( instance == null )
        {
            instance = new WorkManagerImpl();
        }
        return instance;
    }
}
