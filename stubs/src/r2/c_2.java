// Stand-in for the billing library's BillingFlowParams.ProductDetailsParams.Builder.
package r2;

import billing.ProductInfo;

public final class c_2
{
    public ProductInfo a;
    public String b;
}
