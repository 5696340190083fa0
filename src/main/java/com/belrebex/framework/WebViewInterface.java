/*
 * WebView client whose @JavascriptInterface methods forward page calls to a native property store
 * keyed by key and guid. Boolean native results become the string success or null, so page script
 * checks for null to detect failure; getPropertyValue returns the native string unchanged. @Keep
 * stops code shrinking from removing or renaming these methods, which JavaScript calls by name.
 */
package com.belrebex.framework;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

import java.util.Objects;

class WebViewInterface extends WebViewClient
{
    @JavascriptInterface
    @Keep
    public String registerProperty( final String key, final String guid, final String value )
    {
        return FeralOffscreenWebViewInterface.nativeRegisterProperty( key, guid, value ) ? "success" : null;
    }

    @JavascriptInterface
    @Keep
    public String setPropertyValue( final String key, final String guid, final String value )
    {
        return FeralOffscreenWebViewInterface.nativeSetPropertyValue( key, guid, value ) ? "success" : null;
    }

    @JavascriptInterface
    @Keep
    public String getPropertyValue( final String key, final String guid )
    {
        return FeralOffscreenWebViewInterface.nativeGetPropertyValue( key, guid );
    }

    @JavascriptInterface
    @Keep
    public String resetPropertyList()
    {
        return FeralOffscreenWebViewInterface.nativeResetPropertyList() ? "success" : null;
    }

    @JavascriptInterface
    @Keep
    public String log( final String message )
    {
        // The message is ignored; the call always reports success.
        return "success";
    }

    @Override
    public final void onReceivedError( final WebView aView, final WebResourceRequest someRequest, final WebResourceError anError )
    {
        // Errors are only passed to the base WebViewClient; nothing is reported to the native
        // side.
        super.onReceivedError( aView, someRequest, anError );

        Objects.toString( someRequest );
        Objects.toString( anError );
    }

    public WebViewInterface()
    {
    }
}
