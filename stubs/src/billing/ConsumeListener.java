// Stand-in for the billing library's ConsumeResponseListener, under the method name the code uses.
package billing;

public interface ConsumeListener
{
    void onPurchaseConsumed( BillingResult result, String purchaseToken );
}
