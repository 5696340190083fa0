// Stand-in for WorkManager's constraint proxy update receiver.
package androidx.work.impl.background.systemalarm;

public class ConstraintProxyUpdateReceiver
{
    public static final String TAG = "ConstraintProxyUpdateReceiver";
}
