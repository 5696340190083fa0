// Stand-in for WorkManager's renamed retry result.
package androidx.work;

public class k_2
{
}
