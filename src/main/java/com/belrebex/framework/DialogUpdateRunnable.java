package com.belrebex.framework;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;

public final class DialogUpdateRunnable implements Runnable {
    public final int dialogId;
    public final String title;
    public final String message;
    public final float progress;
    public final int result;

    public DialogUpdateRunnable(int i, String titleStr, String msgStr, float progressFloat, int resultInt) {
        this.dialogId = i;
        this.title = titleStr;
        this.message = msgStr;
        this.progress = progressFloat;
        this.result = resultInt;
    }

    /**
     * The dialog is looked up by id at run time, so an update for a dialog that has since closed
     * is dropped.
     */
    @Override
    public final void run()  {
        AlertDialogFragment alertDialogFragment = (AlertDialogFragment) ActiveDialog.getDialogByID(dialogId);
        if (alertDialogFragment != null) {
            alertDialogFragment.update(title, message, progress, result);
        }
    }
}
