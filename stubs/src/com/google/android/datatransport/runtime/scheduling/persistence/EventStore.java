// Stand-in for the datatransport runtime's event store (the real library is left out of the build).
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore
{
    int cleanUp();
}
