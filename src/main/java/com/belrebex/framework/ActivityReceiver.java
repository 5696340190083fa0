/*
 * One BroadcastReceiver type serves three listeners, picked by kind. Kind 0 stores the latest
 * intent on a GameActivity. Kind 1 stores it as the power intent and re-reads power-save mode. Any
 * other kind hands the broadcast to a SyncExecutor.
 */
package com.belrebex.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import sync.SyncExecutor;

public final class ActivityReceiver extends BroadcastReceiver {
    public final Object owner;
    /**
     * owner must match kind: a GameActivity for 0 and 1, a SyncExecutor for anything else. A
     * mismatch makes the cast in onReceive throw ClassCastException.
     */
    public final int kind;

    public ActivityReceiver(Object owner, int kind)
    {
        super();

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        switch (this.kind)
        {
            case 0:
            {
                GameActivity activity = (GameActivity)this.owner;
                activity.broadcastIntent = intent;
            } break;

            case 1:
            {
                GameActivity activity = (GameActivity)this.owner;
                activity.powerIntent = intent;

                PowerManager powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
                // A missing PowerManager service counts as power-save off.
                activity.powerSaveMode = powerManager != null && powerManager.isPowerSaveMode();
            } break;

            default:
            {
                SyncExecutor executor = (SyncExecutor)this.owner;
                executor.handleBroadcast();
            } break;
        }
    }
}
