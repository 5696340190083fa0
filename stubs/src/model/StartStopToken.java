// Stand-in for WorkManager's start/stop token.
package model;

public class StartStopToken
{
    public String id;
}
