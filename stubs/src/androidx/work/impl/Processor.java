// Stand-in for WorkManager's Processor; there is no scheduler here, so nothing starts and nothing is promoted.
package androidx.work.impl;

import androidx.work.impl.foreground.ForegroundProcessor;

public class Processor implements ForegroundProcessor
{
    public boolean startWork( StartStopToken token, androidx.emoji2.text.s_2 extras )
    {
        return false;
    }

    public void startForeground( String workSpecId, androidx.work.ForegroundInfo info )
    {
    }
}
