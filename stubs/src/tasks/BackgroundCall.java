// Stand-in for the renamed androidx background call.
package tasks;

import java.util.concurrent.Callable;

public interface BackgroundCall extends Callable
{
}
