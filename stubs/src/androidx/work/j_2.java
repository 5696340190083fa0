// Stand-in for WorkManager's renamed failure result.
package androidx.work;

public class j_2
{
}
