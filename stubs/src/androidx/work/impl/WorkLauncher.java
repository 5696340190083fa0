// Stand-in for WorkManager's WorkLauncher; there is no scheduler here, so nothing stops.
package androidx.work.impl;

public class WorkLauncher
{
    public void stopWork( StartStopToken token, int reason )
    {
    }
}
