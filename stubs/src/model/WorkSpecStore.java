// Stand-in for WorkManager's work-spec table; no work is stored here.
package model;

public class WorkSpecStore
{
    public WorkRecord getWorkSpec( String id )
    {
        return null;
    }

    public WorkRecord find( String id )
    {
        return null;
    }
}
