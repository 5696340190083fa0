// Stand-in for the datatransport runtime's uploader and its renamed lambdas; no transport backend here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

import java.util.HashMap;

public class Uploader
{
    public static Object c( Uploader uploader )
    {
        return null;
    }

    public static Object e( Uploader uploader, Iterable events )
    {
        return null;
    }

    public static Object h( Uploader uploader, HashMap counts )
    {
        return null;
    }

    /** Nothing is uploaded here, so the attempt finishes at once. */
    public static void i( Uploader uploader, TransportContext context, int attemptNumber, Runnable callback )
    {
        callback.run();
    }
}
