// Stand-in for WorkManager's constraint proxy receivers.
package androidx.work.impl.background.systemalarm;

/**
 * Not a BroadcastReceiver here, unlike WorkManager's, so it receives nothing.
 */
public class ConstraintProxy
{
    public static class BatteryNotLowProxy extends ConstraintProxy
    {
    }

    public static class BatteryChargingProxy extends ConstraintProxy
    {
    }

    public static class StorageNotLowProxy extends ConstraintProxy
    {
    }

    public static class NetworkStateProxy extends ConstraintProxy
    {
    }
}
