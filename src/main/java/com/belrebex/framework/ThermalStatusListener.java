/*
 * Passes each thermal status from PowerManager to native code unchanged, as one of the
 * PowerManager THERMAL_STATUS_ constants; the constructor gives the native base 0.
 */
package com.belrebex.framework;

import android.os.PowerManager;

import com.belrebex.nativeframework.FeralThermalStateHandlerInterface;

// Forwards thermal status changes from the device to native code.
public final class ThermalStatusListener extends FeralThermalStateHandlerInterface implements PowerManager.OnThermalStatusChangedListener
{
    @Override
    public final void onThermalStatusChanged(int status)
    {
        FeralThermalStateHandlerInterface.nativeThermalStatusChanged(status);
    }

    public ThermalStatusListener()
    {
        super(0);
    }
}
