/*
 * A WebView subclass through which the engine receives captures and reads, registers and sets
 * properties grouped by list name.
 */
package com.belrebex.nativeframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/** Native side of the offscreen web view: captures and the JavaScript property bridge. */
public abstract class FeralOffscreenWebViewInterface extends WebView
{
    /**
     * Only the context reaches WebView; the int is ignored.
     */
    protected FeralOffscreenWebViewInterface( Context context, int unused )
    {
        super( context );
    }

    /**
     * Hands the engine a drawn bitmap with the id of its capture.
     */
    public static native void nativeCaptureDraw( Bitmap bitmap, int captureId );
    /**
     * Looks up a property by list and name.
     */
    public static native String nativeGetPropertyValue( String list, String name );
    public static native boolean nativeRegisterProperty( String list, String name, String value );
    public static native boolean nativeResetPropertyList();
    public static native boolean nativeSetPropertyValue( String list, String name, String value );
}
