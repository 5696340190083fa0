// Stand-in for androidx.datastore's renamed defaults.
package datastore;

public final class DataStoreDefaults
{
    /**
     * Plain Job, so one failed child cancels the scope; datastore's default scope adds
     * SupervisorJob.
     */
    public static final kotlinx.coroutines.CoroutineScope defaultScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope( kotlinx.coroutines.Dispatchers.getIO() );
}
