// Stand-in for the billing library's AcknowledgePurchaseResponseListener, under the method name the code uses.
package billing;

public interface AcknowledgeListener
{
    void onResult( BillingResult result );
}
