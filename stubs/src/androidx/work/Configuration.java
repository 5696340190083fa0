// Stand-in for WorkManager's Configuration (renamed).
package androidx.work;

public class Configuration
{
}
