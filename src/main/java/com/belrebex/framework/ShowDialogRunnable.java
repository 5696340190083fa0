/*
 * Builds a new ConfirmDialogFragment and copies the style, icon resource, cancel and touch-dismiss
 * flags and the activity onto it. It then shows the fragment through the activity's fragment
 * manager under tag. Each run creates a fresh fragment, so running it twice shows two dialogs.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.ConfirmDialogFragment;

public final class ShowDialogRunnable implements Runnable {
    public final GameActivity activity;
    public final int style;
    public final int iconRes;
    public final boolean cancelable;
    public final boolean dismissOnTouch;
    public final String tag;

    public ShowDialogRunnable(GameActivity activity, int style, int iconRes, boolean cancelable, boolean dismissOnTouch, String tag) {
        this.activity = activity;
        this.style = style;
        this.iconRes = iconRes;
        this.cancelable = cancelable;
        this.dismissOnTouch = dismissOnTouch;
        this.tag = tag;
    }

    @Override
    public final void run() {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(0);
        confirmDialogFragment.style = this.style;
        confirmDialogFragment.activity = activity;
        confirmDialogFragment.iconRes = this.iconRes;
        confirmDialogFragment.cancelable = this.cancelable;
        confirmDialogFragment.dismissOnTouch = this.dismissOnTouch;
        // The tag is the name the fragment manager can later find this dialog by.
        confirmDialogFragment.show(activity.getFragmentManager(), this.tag);
    }
}
