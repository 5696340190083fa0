// Stand-in for WorkManager's work launcher; there is no scheduler here, so nothing stops.
package workcore;

public class WorkLauncher
{
    public void stopWork( Token token, int reason )
    {
    }
}
