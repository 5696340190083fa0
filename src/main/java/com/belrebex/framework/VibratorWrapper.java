/*
 * Holds one device's Vibrator with its capabilities read once in the constructor, plus the timer
 * and task used for continuous vibration. The vibrator must be non-null, and hasAmplitudeControl
 * is false whenever hasVibrator is false.
 */
package com.belrebex.framework;

import android.os.Vibrator;

import java.util.Timer;

public final class VibratorWrapper {
    public final int deviceId;
    public final Vibrator vibrator;
    public final boolean hasVibrator;
    public final boolean hasAmplitudeControl;
    public Timer timer;
    public WaveformVibration pendingTask;

    public VibratorWrapper(int deviceId, Vibrator vibrator) {
        this.deviceId = deviceId;
        this.vibrator = vibrator;
        this.hasVibrator = vibrator.hasVibrator();
        this.hasAmplitudeControl = this.hasVibrator && vibrator.hasAmplitudeControl();
    }

    /**
     * When a timer exists, schedules a TimedVibrationTask on it, then drops both the timer and
     * pendingTask, so the next vibration builds fresh ones.
     */
    public final void cancelPending() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.schedule(new TimedVibrationTask(this, this.timer), 0L);
            this.timer = null;
            this.pendingTask = null;
        }
    }
}
