// Stand-in for WorkManager's foreground processor interface.
package foreground;

public interface ForegroundHandler
{
}
