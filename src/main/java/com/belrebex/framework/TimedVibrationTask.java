/*
 * Timer task that ends a vibration: it cancels its Timer, which drops that timer's scheduled
 * tasks, and then stops the vibrator; it passes null audio attributes to its parent.
 */
package com.belrebex.framework;

import java.util.Timer;

public final class TimedVibrationTask extends VibrationTask {
    public final Timer timer;

    public TimedVibrationTask(VibratorWrapper device, Timer timer) {
        super(device, null);
        this.timer = timer;
    }

    @Override
    public final void run() {
        timer.cancel();
        vibrator.cancel();
    }
}
