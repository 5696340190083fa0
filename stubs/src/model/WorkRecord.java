// Stand-in for WorkManager's work spec.
package model;

public class WorkRecord
{
    public enum State
    {
        FINISHED
    }

    public String id;
    public State state;
}
