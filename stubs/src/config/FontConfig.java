// Stand-in for the billing client that the builder (androidx.emoji2.text.e_2) builds.
package config;

import billing.PurchasesListener;

public final class FontConfig extends w2.b_2
{
    public FontConfig( PurchasesListener listener )
    {
        super( listener );
    }
}
