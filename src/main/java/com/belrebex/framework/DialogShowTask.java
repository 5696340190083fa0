/*
 * Shows a dialog built from a title, message, footer, buttons and components, after first closing
 * any overlay whose tab was requested. delaySeconds selects the behaviour. A positive value shows
 * the dialog and posts its dismissal after that many seconds. A negative value shows it with no
 * timed dismissal. Zero shows nothing and runs a CancelAction for dialogId instead.
 */
package com.belrebex.framework;

import android.os.Handler;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.OverlayFragment;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import java.util.concurrent.ExecutorService;

public final class DialogShowTask implements Runnable {
    public final GameActivity activity;
    public final float delaySeconds;
    public final int dialogId;
    public final String titleText;
    public final String messageText;
    public final String footerText;
    public final String[] buttonLabels;
    public final int[] buttonIds;
    public final FeralCommonDialogInterface.Component[] components;

    public DialogShowTask(GameActivity activity, float delaySeconds, int dialogId, String titleText, String messageText, String footerText, String[] buttonLabels, int[] buttonIds, FeralCommonDialogInterface.Component[] components) {
        this.activity = activity;
        this.delaySeconds = delaySeconds;
        this.dialogId = dialogId;
        this.titleText = titleText;
        this.messageText = messageText;
        this.footerText = footerText;
        this.buttonLabels = buttonLabels;
        this.buttonIds = buttonIds;
        this.components = components;
    }

    public final void run() {
        OverlayFragment overlay = activity.overlayFragment;
        // An overlay whose tab was requested is animated closed before the dialog appears.
        if (overlay != null && overlay.tabRequested) {
            overlay.animateOpen(false);
        }

        if (delaySeconds != 0.0F) {
            // The dialog is shown while holding GameActivity.dialogLock, which is shared with
            // other dialog code.
            synchronized(GameActivity.dialogLock) {
                AlertDialogFragment.showDialog(dialogId, activity, activity, titleText, messageText, footerText, buttonLabels, buttonIds, components);
                if (delaySeconds > 0.0F) {
                    // A no-argument Handler binds to the current thread's Looper, so this must run
                    // on a thread that has one, such as the main thread.
                    Handler handler = new Handler();
                    DialogRunnable dismissAction = new DialogRunnable(activity, dialogId, 2);
                    // For example, 2.5 seconds becomes round(2500.0) = 2500 ms, while 0.0004
                    // seconds rounds to 0 ms and the dismissal is posted with no delay.
                    int delayMs = Math.round(1000.0F * delaySeconds);
                    handler.postDelayed(dismissAction, delayMs);
                }

            }
        } else {
            (new androidx.core.graphics.TaskRunner((ExecutorService)null)).execute(new CancelAction(dialogId));
        }
    }
}
