// Stand-in for the billing library's QueryProductDetailsResult: the products found.
package r2;

import java.util.List;

public final class l_2
{
    public final List c;

    public l_2( List c )
    {
        this.c = c;
    }
}
