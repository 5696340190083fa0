// Stand-in for lifecycle-process's ProcessLifecycleOwner: its counters, flags and registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner
{
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry( this );

    @Override
    public Lifecycle getLifecycle()
    {
        return registry;
    }
}
