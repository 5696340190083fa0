package com.belrebex.framework;

/**
 * An action on the activity, chosen by kind: 12 the last mouse is gone, 14 the end-of-game sync is
 * done. Kind 16, queued behind the sync's work on the storage executor, has nothing left to do.
 */
public final class ActivityActionTask implements Runnable
{
    public final GameActivity activity;
    public final int kind;

    public ActivityActionTask( GameActivity activity, int kind )
    {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch ( kind )
        {
            case 12:
                // With no mouse left the capture overlay has no pointer to draw.
                if ( activity.mouseOverlay != null )
                {
                    activity.mouseOverlay.dismiss();
                    activity.mouseOverlay = null;
                }
                return;
            case 14:
                activity.driveSyncPending = false;
                activity.finishSync();
                return;
            default:
                return;
        }
    }
}
