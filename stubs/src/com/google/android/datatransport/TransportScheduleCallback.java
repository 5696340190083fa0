// Stand-in for the datatransport schedule callback (the real library's runtime is left out of the build).
package com.google.android.datatransport;

public interface TransportScheduleCallback
{
}
