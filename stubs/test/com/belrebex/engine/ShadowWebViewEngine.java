// Stand-in for the game engine's side of the offscreen web view: captures and the property bridge (see Engine).
package com.belrebex.engine;

import android.graphics.Bitmap;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements( FeralOffscreenWebViewInterface.class )
public class ShadowWebViewEngine extends ShadowWebView
{
    @Implementation protected static void nativeCaptureDraw( Bitmap bitmap, int captureId ) { Engine.record( "nativeCaptureDraw", bitmap, captureId ); }

    @Implementation
    protected static String nativeGetPropertyValue( String list, String name )
    {
        Engine.record( "nativeGetPropertyValue", list, name );
        return Engine.property( list, name );
    }

    @Implementation
    protected static boolean nativeRegisterProperty( String list, String name, String value )
    {
        Engine.record( "nativeRegisterProperty", list, name, value );
        return Engine.registerProperty( list, name, value );
    }

    @Implementation
    protected static boolean nativeResetPropertyList()
    {
        Engine.record( "nativeResetPropertyList" );
        return Engine.resetProperties();
    }

    @Implementation
    protected static boolean nativeSetPropertyValue( String list, String name, String value )
    {
        Engine.record( "nativeSetPropertyValue", list, name, value );
        return Engine.setProperty( list, name, value );
    }
}
