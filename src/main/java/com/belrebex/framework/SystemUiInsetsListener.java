package com.belrebex.framework;

import android.os.Handler;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.belrebex.nativeframework.FeralGameActivityInterface;

// Reports system bar visibility to native code whenever the window insets change.
public final class SystemUiInsetsListener implements OnApplyWindowInsetsListener
{
    public final GameActivity activity;
    public final Handler handler;
    public final SystemBarsHider hideUiRunnable;
    public WindowInsetsCompat lastInsets;

    public SystemUiInsetsListener(GameActivity activity)
    {
        this.activity = activity;
        // Posting through a handler on the main looper makes the delayed hider run on the UI
        // thread.
        this.handler = new Handler(activity.getMainLooper());
        this.hideUiRunnable = new SystemBarsHider(this);
        View host = activity.getWindow().getDecorView();
        // The decor view has one insets listener: this one, which hands every pass on to the
        // DisplayCutoutWatcher it replaces there.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(host, this);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        int uiVisible = insets.isVisible(WindowInsetsCompat.Type.systemBars()) ? 1 : 0;
        FeralGameActivityInterface.nativeSystemUiVisibilityChange(uiVisible);

        this.lastInsets = insets;
        // Every insets change schedules the run 2000 ms later. An earlier posting is removed, so
        // a quick series of changes gives one run, 2000 ms after the last.
        this.handler.removeCallbacks(hideUiRunnable);
        this.handler.postDelayed(hideUiRunnable, 2000L);

        return WindowInsetsCompat.toWindowInsetsCompat(this.activity.displayCutoutWatcher.onApplyWindowInsets(v, insets.toWindowInsets()), v);
    }
}
