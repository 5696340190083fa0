// Stand-in for WorkManager's work-id helper.
package util;

import model.WorkRecord;

public final class WorkIds
{
    public static String fromRecord( WorkRecord record )
    {
        return record.id;
    }
}
