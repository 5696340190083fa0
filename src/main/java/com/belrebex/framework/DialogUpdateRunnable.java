/*
 * Finds the active dialog with dialogId and passes the title, explanation, progress and index to
 * its update method. When no dialog with that id is active, the update is dropped.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;

public final class DialogUpdateRunnable implements Runnable {
    public final int dialogId;
    public final String title;
    public final String explanation;
    public final float progress;
    public final int index;

    public DialogUpdateRunnable(int dialogId, String title, String explanation, float progress, int index) {
        this.dialogId = dialogId;
        this.title = title;
        this.explanation = explanation;
        this.progress = progress;
        this.index = index;
    }

    @Override
    public final void run()  {
        AlertDialogFragment alertDialogFragment = (AlertDialogFragment) ActiveDialog.getDialogByID(dialogId);
        // A null lookup means the dialog has already gone, so nothing is updated.
        if (alertDialogFragment != null) {
            alertDialogFragment.update(title, explanation, progress, index);
        }
    }
}
