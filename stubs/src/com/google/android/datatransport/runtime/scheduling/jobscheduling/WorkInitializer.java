// Stand-in for the datatransport runtime's work initializer and its renamed lambdas; no transport backend here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class WorkInitializer
{
    public static Object a( WorkInitializer initializer )
    {
        return null;
    }

    public static void b( WorkInitializer initializer )
    {
    }
}
