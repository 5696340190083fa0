package com.belrebex.nativeframework;

/** Native side of the thermal state handler. */
public abstract class FeralThermalStateHandlerInterface
{
    protected FeralThermalStateHandlerInterface( int unused )
    {
    }

    public static native void nativeThermalStatusChanged( int status );
}
