// Stand-in for WorkManager's database.
package androidx.work.impl;

import model.WorkSpecStore;

public class WorkDatabase
{
    public final WorkSpecStore specs = new WorkSpecStore();

    public WorkSpecStore workSpecDao()
    {
        return specs;
    }
}
