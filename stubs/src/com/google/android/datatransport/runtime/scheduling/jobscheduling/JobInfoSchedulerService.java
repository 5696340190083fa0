// Stand-in for the datatransport runtime's job service and its renamed lambda; no transport backend here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;

public class JobInfoSchedulerService
{
    public static void a( JobInfoSchedulerService service, JobParameters params )
    {
    }
}
