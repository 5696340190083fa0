// Stand-in for WorkManager's renamed configuration.
package androidx.work;

public class a_2
{
}
