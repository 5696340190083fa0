// Stand-in for WorkManager's database.
package androidx.work.impl;

import model.WorkSpecStore;

public class WorkDatabase
{
    public WorkSpecStore workSpecDao()
    {
        return new WorkSpecStore();
    }
}
