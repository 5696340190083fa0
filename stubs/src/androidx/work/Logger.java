// Stand-in for WorkManager's Logger: nothing is logged here.
package androidx.work;

public class Logger
{
    public static void get()
    {
    }
}
