// Stand-in for WorkManager's processor; there is no scheduler here, so nothing is promoted.
package processing;

import foreground.ForegroundHandler;

public class WorkRunner implements ForegroundHandler
{
    public void promoteToForeground( String workSpecId, androidx.work.ForegroundInfo info )
    {
    }
}
