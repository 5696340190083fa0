// Stand-in for WorkManager's Scheduler interface.
package androidx.work.impl;

public interface Scheduler
{
    void cancel( String workSpecId );
}
