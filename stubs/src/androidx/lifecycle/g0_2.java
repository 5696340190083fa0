// Stand-in for the renamed process lifecycle owner (its counters and flags keep their renamed names).
package androidx.lifecycle;

public class g0_2 implements LifecycleOwner
{
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final v_2 f = new v_2( this );

    @Override
    public Lifecycle getLifecycle()
    {
        return f;
    }
}
