// Stand-in for WorkManager's Configuration.
package androidx.work;

public class Configuration
{
}
