package com.belrebex.framework;

import android.media.AudioAttributes;
import android.os.Vibrator;

import java.util.TimerTask;

public abstract class VibrationTask extends TimerTask {
    public final Vibrator vibrator;
    public final VibratorWrapper params;
    /**
     * May be null: TimedVibrationTask passes null.
     */
    public final AudioAttributes attributes;
    public long duration;
    public final boolean enabled;

    public VibrationTask(VibratorWrapper params, AudioAttributes attributes) {
        this.params = params;
        this.attributes = attributes;
        vibrator = params.vibrator;
        // True only when the device has amplitude control and VibrationManager.enabled is false.
        enabled = params.hasAmplitudeControl && !VibrationManager.enabled;
    }
}
