package com.belrebex.framework;

import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

// Hides the system bars again after the player has brought them up.
public final class SystemBarsHider implements Runnable
{
    public final SystemUiInsetsListener listener;

    public SystemBarsHider(SystemUiInsetsListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // The last insets seen tell whether the bars are showing; hidden bars are left alone.
        WindowInsetsCompat insets = this.listener.lastInsets;
        if (insets != null && insets.isVisible(WindowInsetsCompat.Type.systemBars()))
        {
            Window window = this.listener.activity.getWindow();
            WindowCompat.getInsetsController(window, window.getDecorView()).hide(WindowInsetsCompat.Type.systemBars());
        }
    }
}
