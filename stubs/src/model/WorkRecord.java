// Stand-in for WorkManager's work spec.
package model;

public class WorkRecord
{
    public enum State
    {
        RUNNING, FINISHED
    }

    public String id;
    public State state;
}
