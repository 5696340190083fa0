// Stand-in for the billing client's response logging (BackgroundTask kind 5): nothing is logged here.
package billing;

import com.google.android.gms.internal.play_billing.zzie;

public final class FontConfig
{
    public void logResponse( int kind, zzie event, BillingResult result )
    {
    }
}
