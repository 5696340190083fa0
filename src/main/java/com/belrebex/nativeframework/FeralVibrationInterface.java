package com.belrebex.nativeframework;

/** Native side of vibration. */
public abstract class FeralVibrationInterface
{
    protected FeralVibrationInterface( int unused )
    {
    }

    /** Rumbles the device at an intensity from 0 (off) to 255 until changed or stopped. */
    public abstract void vibrate( int deviceId, int intensity );
    /** Plays the amplitudes (0 to 255), each held for its timing in milliseconds. */
    public abstract void vibrateWaveform( int deviceId, int[] amplitudes, long[] timings );
    public abstract void stopVibration( int deviceId );
}
