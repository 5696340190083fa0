// Stand-in for the renamed coroutine job WorkManager cancels.
package jobs;

public class WorkTask
{
    public void run( Object cause )
    {
    }
}
