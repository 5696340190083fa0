// Stand-in for WorkManager's processor; there is no scheduler here, so nothing starts.
package work;

public class WorkProcessor
{
    public boolean start( WorkToken token, androidx.emoji2.text.s_2 extras )
    {
        return false;
    }
}
