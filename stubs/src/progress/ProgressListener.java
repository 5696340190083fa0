// Stand-in for the billing library's PendingPurchasesParams, which the builder takes.
package progress;

public final class ProgressListener
{
}
