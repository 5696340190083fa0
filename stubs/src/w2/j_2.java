// Stand-in for the billing library's QueryProductDetailsParams: the product ids asked for.
package w2;

import java.util.List;

public final class j_2
{
    public final List productIds;

    public j_2( List productIds )
    {
        this.productIds = productIds;
    }
}
