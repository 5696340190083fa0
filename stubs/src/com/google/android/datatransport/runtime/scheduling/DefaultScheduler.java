// Stand-in for the datatransport runtime's default scheduler and its renamed lambdas; no transport backend here.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public class DefaultScheduler
{
    public static Object a( DefaultScheduler scheduler, TransportContext context, EventInternal event )
    {
        return null;
    }

    public static void b( DefaultScheduler scheduler, TransportContext context, TransportScheduleCallback callback, EventInternal event )
    {
    }
}
