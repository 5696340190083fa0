// Stand-in for WorkManager's start/stop token.
package androidx.work.impl;

public class StartStopToken
{
    public String id;
}
