// Stand-in for the datatransport runtime's synchronization guard (the real library is left out of the build).
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard
{
    interface CriticalSection<T>
    {
        T execute();
    }
}
