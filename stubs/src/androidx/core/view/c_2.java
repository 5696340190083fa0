// Stand-in for a renamed, merged androidx.core class that the code creates with a kind.
package androidx.core.view;

public class c_2
{
    public final int kind;

    public c_2( int kind )
    {
        this.kind = kind;
    }
}
