package com.belrebex.nativeframework;

/** Native side of vibration. */
public abstract class FeralVibrationInterface
{
    protected FeralVibrationInterface( int unused )
    {
    }
}
