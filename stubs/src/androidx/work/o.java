// Stand-in for WorkManager's renamed logger holder.
package androidx.work;

public class o
{
    public static void a()
    {
    }
}
