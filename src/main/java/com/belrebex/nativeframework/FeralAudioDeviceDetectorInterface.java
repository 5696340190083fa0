package com.belrebex.nativeframework;

import android.media.AudioDeviceCallback;

/** Native side of the audio device detector; results go through FeralGameActivityInterface. */
public abstract class FeralAudioDeviceDetectorInterface extends AudioDeviceCallback
{
    protected FeralAudioDeviceDetectorInterface( int unused )
    {
    }
}
