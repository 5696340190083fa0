// Stand-in for the billing library's internal list of logged events.
package com.google.android.gms.internal.play_billing;

public enum zzie
{
    MISSING_RESULT_FROM_EXECUTE_ASYNC,
    EXECUTE_ASYNC_TIMEOUT
}
