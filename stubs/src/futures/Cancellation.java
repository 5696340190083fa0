// Stand-in for the renamed marker a future holds once cancelled.
package futures;

public final class Cancellation
{
}
