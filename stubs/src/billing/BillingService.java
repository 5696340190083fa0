// Stand-in for the billing client's request dispatch (BackgroundTask kinds 6 to 8): it hands requests to the client.
package billing;

import androidx.emoji2.text.q_2;

public class BillingService extends w2.b_2
{
    public BillingService( PurchasesListener listener )
    {
        super( listener );
    }

    /** What this request asks is not known, so nothing is sent. */
    public static void dispatchWithOwner( BillingService service, RequestSpec spec, OwnerType owner )
    {
    }

    public static void dispatchWithCallback( BillingService service, q_2 params, ConsumeListener listener )
    {
        service.G( params, listener );
    }

    public static void dispatchWithListener( BillingService service, q_2 params, AcknowledgeListener listener )
    {
        service.F( params, listener );
    }
}
