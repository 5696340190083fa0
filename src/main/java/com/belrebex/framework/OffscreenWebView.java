/*
 * An offscreen web view built in mode 0 that carries the width and height OffscreenCaptureCallback
 * uses to size its capture bitmap.
 */
package com.belrebex.framework;

import android.content.Context;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

public final class OffscreenWebView extends FeralOffscreenWebViewInterface {
    public static final int DEFAULT_MODE = 0;
    public int width;
    public int height;

    public OffscreenWebView(Context context) {
        super(context, DEFAULT_MODE);
    }
}
