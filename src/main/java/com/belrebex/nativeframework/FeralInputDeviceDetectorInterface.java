/*
 * Declares the detector's queries and the natives through which devices are reported as they come
 * and go.
 */
package com.belrebex.nativeframework;

import android.view.InputDevice;

/** Native side of the input device detector. */
public abstract class FeralInputDeviceDetectorInterface
{
    protected FeralInputDeviceDetectorInterface( int unused )
    {
    }

    public abstract boolean isGamepadConnected();
    public abstract boolean isKeyboardConnected();
    public abstract boolean isMouseConnected();
    /**
     * Turns device tracking on or off.
     */
    public abstract void setTrackingEnable( boolean enable );

    /**
     * Returns a boolean, as nativeIsManagerInitialised does.
     */
    public static native boolean nativeInitialise();
    public static native String[] nativeGetInputDeviceCategoryOverrides( int category );
    /**
     * Reports a device with its ids, flags and motion ranges.
     */
    public static native void nativeInputDeviceAdded( int deviceId, String type, String name, int vendorId, int productId,
                                                      int flags, InputDevice.MotionRange[] ranges );
    public static native void nativeInputDeviceRemoved( int deviceId );
    public static native boolean nativeIsManagerInitialised();
}
