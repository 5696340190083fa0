// Stand-in for WorkManager's WorkSpecDao; no work is stored here.
package androidx.work.impl.model;

import model.WorkRecord;

public class WorkSpecDao
{
    public WorkRecord getWorkSpec( String id )
    {
        return null;
    }
}
