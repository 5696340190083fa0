// Stand-in for the billing library's table of fixed results; only the timeout is used.
package billing;

public final class ResponseResults
{
    /** SERVICE_TIMEOUT. */
    public static final BillingResult timeoutResult = new BillingResult( -3, "The billing call timed out." );
}
