// Stand-in for the renamed library class whose broadcast handler ActivityReceiver (kind 2) calls.
package sync;

public interface SyncExecutor
{
    void handleBroadcast();
}
