/*
 * Runs one action on the activity's WebView, chosen by mode. Mode 0 clears the cache, disk files
 * included, and loads payload as a URL; any other mode posts payload as a WebMessage. Either
 * action is skipped when the activity has no web view.
 */
package com.belrebex.framework;

import android.net.Uri;
import android.webkit.WebMessage;
import android.webkit.WebView;

// Loads content or posts a web message to the embedded WebView on the UI thread.
public final class WebViewRunnable implements Runnable
{
    public final int mode;
    public final GameActivity activity;
    public final String payload;

    public WebViewRunnable(GameActivity activity, String payload, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
            {
                GameActivity activity = this.activity;
                WebView webView = activity.webView;
                if (webView != null)
                {
                    boolean includeDiskFiles = true;
                    // Clearing before loading makes the page come fresh rather than from a cached
                    // copy.
                    webView.clearCache(includeDiskFiles);

                    activity.webView.loadUrl(this.payload);
                }
                break;
            }
            default:
            {
                String messageData = this.payload;
                // Uri.EMPTY is the wildcard origin for postWebMessage, so the message reaches the
                // page whatever its origin.
                Uri targetOrigin = Uri.EMPTY;

                WebView webView = this.activity.webView;
                if (webView != null)
                {
                    WebMessage message = new WebMessage(messageData);
                    webView.postWebMessage(message, targetOrigin);
                }
                break;
            }
        }
    }
}
