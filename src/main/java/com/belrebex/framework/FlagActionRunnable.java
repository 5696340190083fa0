/*
 * Runs one of three actions on target with a boolean flag, and kind picks the action. Kind 0
 * refreshes a CloudSaveSync. Kind 1, on a GameActivity, may start a forced cloud sync and then
 * queues a follow-up task. Any other kind shows or hides an OverlayFragment. target must be the
 * type that its kind casts to.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.OverlayFragment;
import com.belrebex.framework.fragments.OverlayHideListener;
import com.belrebex.framework.fragments.OverlayShowListener;
import com.belrebex.napoleon_android.R;

public final class FlagActionRunnable implements Runnable{
    public final int kind;
    public final Object target;
    public final boolean flag;

    public FlagActionRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                ((CloudSaveSync) target).refresh(flag);
                return;
            case 1:
                final GameActivity activity = (GameActivity) target;
                final boolean driveSyncForce = flag;
                // driveSyncPending is cleared first and set again only when a forced sync starts.
                // The progress dialog and startCloudSync, given an ActivityActionTask of kind 14,
                // run only in that case.
                activity.driveSyncPending = false;
                if (activity.cloudBackup != null) {
                    if (driveSyncForce) {
                        activity.driveSyncPending = true;
                        activity.showProgressDialog(-1, null,
                                activity.getResources().getString(R.string.GenericUI_GoogleDriveSynchronising_Body),
                                null, activity.getResources().getString(R.string.GenericUI_Cancel),
                                1);
                        activity.startCloudSync(false, new ActivityActionTask(activity, 14));
                    }
                    // Whenever cloudBackup exists, an ActivityActionTask of kind 16 runs on the
                    // executor of the backup's storage, forced sync or not.
                    CloudBackupController cloudBackup = activity.cloudBackup;
                    ActivityActionTask finaliseGameTask = new ActivityActionTask(activity, 16);
                    new androidx.core.graphics.TaskRunner(cloudBackup.storage.executor).execute(finaliseGameTask);
                }
                // finishSync runs here only when no forced sync was started, including when
                // cloudBackup is null.
                if (!activity.driveSyncPending) {
                    activity.finishSync();
                }
                return;
            default:
                OverlayFragment fragment = (OverlayFragment) target;
                // A started fragment toggles its overlay. Flag true cancels any running content
                // animation, opens the overlay and sets tabRequested; flag false clears
                // tabRequested. A fragment that has not started and has no dialog showing gets
                // tabRequested set and its dialog shown, and flag is ignored.
                if (fragment.started) {
                    if (flag) {
                        fragment.contentView.animate().cancel();
                        fragment.openOverlay();
                        OverlayShowListener listener = new OverlayShowListener(fragment, 0.0F, fragment.backgroundAlpha);
                        fragment.tabRequested = true;
                    } else {
                        OverlayHideListener listener = new OverlayHideListener(fragment);
                        fragment.tabRequested = false;
                    }
                } else if (!fragment.dialogShown) {
                    fragment.tabRequested = true;
                    fragment.showDialog();
                }
                return;
        }
    }
}
