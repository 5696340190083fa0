package com.belrebex.framework;

import android.view.ViewGroup;

public final class LayoutSizeRunnable implements Runnable {
    public final GameActivity activity;
    public final int width;
    public final int height;

    public LayoutSizeRunnable(GameActivity feralActivity, int i, int i2) {
        this.activity = feralActivity;
        this.width = i;
        this.height = i2;
    }

    /**
     * Does nothing when there is no web view. Existing params are reused when present, and layout
     * is applied at once at the origin without waiting for a layout pass.
     */
    @Override
    public final void run() {
        OffscreenWebView offscreenWebView = this.activity.webView;
        if (offscreenWebView != null) {
            ViewGroup.LayoutParams layoutParams = offscreenWebView.getLayoutParams();
            int i = this.width;
            int i2 = this.height;
            if (layoutParams != null) {
                layoutParams.width = i;
                layoutParams.height = i2;
            } else {
                layoutParams = new ViewGroup.LayoutParams(i, i2);
            }
            offscreenWebView.setLayoutParams(layoutParams);
            offscreenWebView.width = i;
            offscreenWebView.height = i2;
            offscreenWebView.layout(0, 0, i, i2);
        }
    }
}
