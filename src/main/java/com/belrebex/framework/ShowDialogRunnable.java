package com.belrebex.framework;

import com.belrebex.framework.fragments.ConfirmDialogFragment;

public final class ShowDialogRunnable implements Runnable {
    public final GameActivity activity;
    public final int style;
    public final int iconRes;
    public final boolean cancelable;
    public final boolean dismissOnTouch;
    public final String tag;

    public ShowDialogRunnable(GameActivity feralActivity, int styleInt, int iconResInt, boolean cancelableBool, boolean dismissOnTouchBool, String tagStr) {
        this.activity = feralActivity;
        this.style = styleInt;
        this.iconRes = iconResInt;
        this.cancelable = cancelableBool;
        this.dismissOnTouch = dismissOnTouchBool;
        this.tag = tagStr;
    }

    /**
     * A new fragment is built on every run, and tag is the tag it is shown under.
     */
    @Override
    public final void run() {
        GameActivity feralActivity = this.activity;
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(0);
        confirmDialogFragment.style = this.style;
        confirmDialogFragment.activity = feralActivity;
        confirmDialogFragment.iconRes = this.iconRes;
        confirmDialogFragment.cancelable = this.cancelable;
        confirmDialogFragment.dismissOnTouch = this.dismissOnTouch;
        confirmDialogFragment.show(feralActivity.getFragmentManager(), this.tag);
    }
}
