/*
 * Resizes the activity's web view to width by height. It updates the existing layout params or
 * creates new ones, stores the size on the view and lays it out at the origin. Nothing happens
 * while webView is null.
 */
package com.belrebex.framework;

import android.view.ViewGroup;

public final class LayoutSizeRunnable implements Runnable {
    public final GameActivity activity;
    public final int width;
    public final int height;

    public LayoutSizeRunnable(GameActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        OffscreenWebView offscreenWebView = this.activity.webView;
        if (offscreenWebView != null) {
            ViewGroup.LayoutParams layoutParams = offscreenWebView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            offscreenWebView.setLayoutParams(layoutParams);
            offscreenWebView.width = width;
            offscreenWebView.height = height;
            // Laying out directly applies the new bounds now, instead of waiting for the layout
            // pass that setLayoutParams requests.
            offscreenWebView.layout(0, 0, width, height);
        }
    }
}
