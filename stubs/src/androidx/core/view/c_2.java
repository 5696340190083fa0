// Stand-in for a renamed, merged androidx.core class that the code creates with a kind.
package androidx.core.view;

public class c_2
{
    public c_2( int kind )
    {
    }
}
