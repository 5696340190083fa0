package com.belrebex.nativeframework;

import android.app.Activity;

/** Base of the notification trampoline activity. */
public abstract class FeralNotificationActivityInterface extends Activity
{
    protected FeralNotificationActivityInterface( int unused )
    {
    }
}
