// Stand-in for the billing library's BillingClientStateListener, under the method names the code uses.
package billing;

public interface ConnectionListener
{
    void handleSetupResult( BillingResult result );

    void resetSession();
}
