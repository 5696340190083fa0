// Stand-in for WorkManager's constraint trackers.
package androidx.work.impl.constraints.trackers;

public class Trackers
{
}
