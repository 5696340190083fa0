/*
 * Watches inset changes on the activity's decor view. On each change it reads the display cutout
 * and the four rounded corners from the root insets, posts them in a BackgroundTask to the view's
 * queue, and calls the activity's findMachineType. The constructor registers the listener and
 * requests insets at once, so a first report comes without waiting for a layout change.
 */
package com.belrebex.framework;

import android.view.DisplayCutout;
import android.view.RoundedCorner;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.belrebex.nativeframework.FeralDisplayCutoutWatcherInterface;

public final class DisplayCutoutWatcher extends FeralDisplayCutoutWatcherInterface implements View.OnApplyWindowInsetsListener {
    public final GameActivity activity;

    public DisplayCutoutWatcher(GameActivity activity) {
        super(0);

        this.activity = activity;

        Window window = this.activity.getWindow();
        View view = window.getDecorView();
        view.setOnApplyWindowInsetsListener(this);
        view.requestApplyInsets();
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Window window = activity.getWindow();

        if (window != null) {
            DisplayCutout displayCutout;
            WindowInsets decorInsets;
            // Corners are stored clockwise from top left; a corner the display does not have is
            // stored as null.
            RoundedCorner[] cornerArray = new RoundedCorner[4];
            decorInsets = window.getDecorView().getRootWindowInsets();
            displayCutout = decorInsets.getDisplayCutout();
            cornerArray[0] = decorInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            cornerArray[1] = decorInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
            cornerArray[2] = decorInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
            cornerArray[3] = decorInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
            view.post(new BackgroundTask(this, displayCutout, cornerArray));
            activity.findMachineType();
        }

        // The insets are passed on unchanged to the view's default handling.
        return view.onApplyWindowInsets(windowInsets);
    }
}
