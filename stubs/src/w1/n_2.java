// Stand-in for the billing library's BillingFlowParams.SubscriptionUpdateParams (none is given).
package w1;

public final class n_2
{
}
