// Stand-in for the billing library's BillingClient.Builder (renamed): it builds the stand-in client.
package androidx.emoji2.text;

import android.content.Context;

import billing.PurchasesListener;

import config.FontConfig;

import progress.ProgressListener;

public final class e_2
{
    public PurchasesListener c;
    /** The pending-purchases parameters. */
    public ProgressListener a;

    public e_2( Context context )
    {
    }

    public FontConfig a()
    {
        return new FontConfig( c );
    }
}
