// Stand-in for a billing client request handed to BillingService (BackgroundTask kind 6, which nothing constructs).
package billing;

public final class RequestSpec
{
}
