/*
 * Base timer task that holds the vibrator of a VibratorWrapper, the audio attributes and whether
 * amplitude control is used.
 */
package com.belrebex.framework;

import android.media.AudioAttributes;
import android.os.Vibrator;

import java.util.TimerTask;

public abstract class VibrationTask extends TimerTask {
    /**
     * Taken from device.vibrator at construction; lastRunTime starts at 0 and is not set in this
     * class.
     */
    public final Vibrator vibrator;
    public final VibratorWrapper device;
    /**
     * May be null, which is what TimedVibrationTask passes.
     */
    public final AudioAttributes attributes;
    public long lastRunTime;
    public final boolean useAmplitudeControl;

    public VibrationTask(VibratorWrapper device, AudioAttributes attributes) {
        this.device = device;
        this.attributes = attributes;
        vibrator = device.vibrator;
        // True only when the device has amplitude control and
        // VibrationManager.ignoreAmplitudeControl is false.
        useAmplitudeControl = device.hasAmplitudeControl && !VibrationManager.ignoreAmplitudeControl;
    }
}
