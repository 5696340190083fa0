// Stand-in for WorkManager's renamed manager implementation.
package workcore;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import constraints.Trackers;
import model.WorkTaskExecutor;

public class WorkRuntime
{
    private static WorkRuntime instance;

    public final WorkDatabase database = new WorkDatabase();
    public final Trackers trackers = new Trackers();
    public final Object taskExecutor = new WorkTaskExecutor();

    public static synchronized WorkRuntime getInstance( Context context )
    {
        if ( instance == null )
        {
            instance = new WorkRuntime();
        }
        return instance;
    }
}
