// Stand-in for the game engine's side of input devices: its input manager is initialised once asked to (see Engine).
package com.belrebex.engine;

import android.view.InputDevice;

import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralInputDeviceDetectorInterface.class )
public class ShadowDeviceEngine
{
    @Implementation
    protected static boolean nativeInitialise()
    {
        Engine.record( "nativeInitialise" );
        return Engine.inputInitialised = true;
    }

    @Implementation
    protected static String[] nativeGetInputDeviceCategoryOverrides( int category )
    {
        Engine.record( "nativeGetInputDeviceCategoryOverrides", category );
        return new String[0];
    }

    @Implementation protected static void nativeInputDeviceAdded( int deviceId, String type, String name, int vendorId, int productId, int flags, InputDevice.MotionRange[] ranges ) { Engine.record( "nativeInputDeviceAdded", deviceId, type, name, vendorId, productId, flags, ranges ); }
    @Implementation protected static void nativeInputDeviceRemoved( int deviceId ) { Engine.record( "nativeInputDeviceRemoved", deviceId ); }

    @Implementation
    protected static boolean nativeIsManagerInitialised()
    {
        Engine.record( "nativeIsManagerInitialised" );
        return Engine.inputInitialised;
    }
}
