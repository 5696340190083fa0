// Stand-in for a renamed, merged androidx.core class the Drive sync keeps as its progress listener; nothing is called on it.
package androidx.core.view;

public class c_2
{
    public c_2( int kind )
    {
    }
}
