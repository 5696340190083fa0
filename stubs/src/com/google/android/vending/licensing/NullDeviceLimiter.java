// Stand-in for the licensing library's (LVL) NullDeviceLimiter: every device of a verified user is allowed.
package com.google.android.vending.licensing;

public class NullDeviceLimiter
{
    /** The licensed answer (256) for any user. */
    public int isDeviceAllowed( String userId )
    {
        return 256;
    }
}
