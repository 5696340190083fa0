// Stand-in for WorkManager's worker factory.
package androidx.work;

import android.content.Context;

public class WorkerFactory
{
    /** No worker classes are registered here, so none is created. */
    public ListenableWorker createWorkerWithDefaultFallback( Context context, String className, Object params )
    {
        return null;
    }
}
