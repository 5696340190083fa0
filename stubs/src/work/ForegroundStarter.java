// Stand-in for WorkManager's renamed manager as seen by the foreground call.
package work;

import foreground.ForegroundHandler;
import model.WorkSpecStore;

public class ForegroundStarter
{
    public WorkSpecStore specStore;
    public ForegroundHandler foregroundHandler;
}
