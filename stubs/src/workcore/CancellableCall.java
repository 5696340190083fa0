// Stand-in for a renamed WorkManager call holding its result future.
package workcore;

import futures.ResultFuture;

public class CancellableCall
{
    public final ResultFuture resultFuture = new ResultFuture();
}
