// Stand-in for the renamed lifecycle registry.
package androidx.lifecycle;

public class v_2 extends LifecycleRegistry
{
    public v_2( LifecycleOwner owner )
    {
        super( owner );
    }

    public void e( m_2 event )
    {
        handleLifecycleEvent( Lifecycle.Event.valueOf( event.name() ) );
    }
}
