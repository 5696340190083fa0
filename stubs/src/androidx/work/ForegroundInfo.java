// Stand-in for WorkManager's ForegroundInfo (renamed).
package androidx.work;

public class ForegroundInfo
{
}
