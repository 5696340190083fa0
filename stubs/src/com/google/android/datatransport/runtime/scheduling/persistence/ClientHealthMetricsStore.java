// Stand-in for the datatransport runtime's client metrics store (the real library is left out of the build).
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface ClientHealthMetricsStore
{
    Object loadClientMetrics();
}
