// Stand-in for WorkManager's ForegroundProcessor interface.
package androidx.work.impl.foreground;

public interface ForegroundProcessor
{
}
