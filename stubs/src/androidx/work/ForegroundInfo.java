// Stand-in for WorkManager's ForegroundInfo.
package androidx.work;

public class ForegroundInfo
{
}
