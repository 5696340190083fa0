// Stand-in for a third-party bridge on the sign-in and billing paths: it reads and writes nothing.
package org.apkvision.napo;

import android.app.Activity;

public final class Bridge
{
    public static void initializeGoogle( Activity activity )
    {
    }

    public static void prepareBilling( Object billing )
    {
    }
}
