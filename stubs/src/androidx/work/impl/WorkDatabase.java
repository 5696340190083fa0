// Stand-in for WorkManager's database.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpecDao;

public class WorkDatabase
{
    /**
     * Gives a new DAO per call, where Room returns one cached DAO.
     */
    public WorkSpecDao workSpecDao()
    {
        return new WorkSpecDao();
    }
}
