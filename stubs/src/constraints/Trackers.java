// Stand-in for WorkManager's constraint trackers.
package constraints;

public class Trackers
{
}
