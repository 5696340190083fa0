// Stand-in for the billing library's PurchasesUpdatedListener, under the method name the code uses.
package billing;

import java.util.List;

public interface PurchasesListener
{
    void postPurchaseResult( BillingResult result, List purchases );
}
