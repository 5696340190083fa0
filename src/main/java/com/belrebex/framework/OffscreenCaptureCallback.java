/*
 * Once the web view reports that its visual state is ready, it draws the offscreen view into a new
 * ARGB_8888 bitmap of the view's size. It then passes the bitmap and callbackId to native code.
 */
package com.belrebex.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

public final class OffscreenCaptureCallback extends WebView.VisualStateCallback {
    public final OffscreenWebView view;
    public final int callbackId;


    public OffscreenCaptureCallback(OffscreenWebView view, int callbackId) {
        this.view = view;
        this.callbackId = callbackId;
    }

    public final void onComplete(long requestId) {
        OffscreenWebView webView = this.view;
        // width and height are ints, so adding 0.5 and casting leaves them unchanged. Math.max
        // keeps each side at least 1 pixel (0×300 becomes 1×300), because createBitmap rejects
        // sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (webView.width + 0.5)), Math.max(1, (int) (webView.height + 0.5)), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        FeralOffscreenWebViewInterface.nativeCaptureDraw(bitmap, this.callbackId);
    }
}
