// Stand-in for WorkManager's worker base class and its results.
package androidx.work;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListenableWorker
{
    public abstract ListenableFuture startWork();

    public abstract static class Result
    {
        public static final class Failure extends Result
        {
        }

        public static final class Retry extends Result
        {
        }
    }
}
