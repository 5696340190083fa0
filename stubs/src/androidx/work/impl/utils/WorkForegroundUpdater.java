// Stand-in for WorkManager's WorkForegroundUpdater: the work-spec table and the foreground processor it uses.
package androidx.work.impl.utils;

import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpecDao;

public class WorkForegroundUpdater
{
    public WorkSpecDao workSpecDao;
    public ForegroundProcessor foregroundProcessor;
}
