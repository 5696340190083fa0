// Stand-in for WorkManager's scheduler interface.
package scheduling;

public interface Scheduler
{
    void cancel( String workSpecId );
}
