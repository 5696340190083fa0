// Stand-in for the renamed lifecycle event.
package androidx.lifecycle;

public enum m_2
{
    ON_PAUSE, ON_STOP
}
