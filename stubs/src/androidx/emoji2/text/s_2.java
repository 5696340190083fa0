// Stand-in for the billing library's QueryProductDetailsParams.Builder (renamed, merged with other kinds).
package androidx.emoji2.text;

import java.util.ArrayList;
import java.util.List;

public final class s_2
{
    /** The product ids. */
    public List c;
    /** The product types. */
    public List d = new ArrayList();
    /** What b() built: a w2.j_2. */
    public Object b;

    public s_2( int kind )
    {
    }

    public void b()
    {
        b = new w2.j_2( new ArrayList( c ) );
    }
}
