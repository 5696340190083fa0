// Stand-in for WorkManager's renamed foreground info.
package androidx.work;

public class g_2
{
}
