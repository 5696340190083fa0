// Stand-in for the billing library's PurchasesResponseListener, under the method name the code uses.
package billing;

import java.util.List;

public interface PurchasesQueryListener
{
    void deliverResult( BillingResult result, List purchases );
}
