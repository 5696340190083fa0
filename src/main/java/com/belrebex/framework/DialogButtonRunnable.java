/*
 * Runs one of two actions on a dialog found by its id, and the constructor used decides which. The
 * first constructor sets kind 0, which dismisses the alert dialog and passes it, with the enabled
 * flag and button id, to a StateUpdateRunnable run through a TaskRunner. The second sets kind 1,
 * which enables or disables one button of the dialog on the UI thread. If no dialog has that id,
 * neither kind does anything.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;

import java.util.concurrent.ExecutorService;

public final class DialogButtonRunnable implements Runnable {
    public final int kind;
    public final GameActivity activity;
    public final int dialogId;
    public final boolean enabled;
    public final int buttonId;

    /**
     * Argument order (dialogId, enabled, buttonId) selects kind 0, so swapping the boolean and the
     * last int selects the other constructor and the other action.
     */
    public DialogButtonRunnable(GameActivity activity, int dialogId, boolean enabled, int buttonId) {
        this.kind = 0;
        this.activity = activity;
        this.dialogId = dialogId;
        this.enabled = enabled;
        this.buttonId = buttonId;
    }

    public DialogButtonRunnable(GameActivity activity, int dialogId, int buttonId, boolean enabled) {
        this.kind = 1;
        this.activity = activity;
        this.dialogId = dialogId;
        this.buttonId = buttonId;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                // The lookup, dismissal and hand-off all happen under GameActivity.dialogLock, so
                // no other code holding that lock sees the dialog between lookup and dismissal.
                synchronized (GameActivity.dialogLock) {
                    final AlertDialogFragment dialog = (AlertDialogFragment) ActiveDialog.getDialogByID(dialogId);
                    if (dialog != null) {
                        dialog.dismiss();
                        new androidx.core.graphics.TaskRunner((ExecutorService) null).execute(
                                new StateUpdateRunnable(activity, dialog, enabled, buttonId));
                    }
                }
                return;
            case 1:
                final ActiveDialog dialog2 = ActiveDialog.getDialogByID(dialogId);
                if (dialog2 != null) {
                    // setButtonEnable changes views, so the call is posted to the activity's UI
                    // thread, and the dialog found here is captured for the lambda.
                    activity.runOnUiThread(() -> {
                        dialog2.setButtonEnable(buttonId, enabled);
                    });
                }
                return;
        }
    }
}
