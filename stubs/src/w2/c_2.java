// Stand-in for the billing library's BillingFlowParams.ProductDetailsParams.
package w2;

import billing.ProductInfo;

public final class c_2
{
    public final ProductInfo a;

    public c_2( r2.c_2 builder )
    {
        this.a = builder.a;
    }
}
