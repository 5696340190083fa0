package com.belrebex.framework;

import java.util.Timer;

public final class TimedVibrationTask extends VibrationTask {
    public final Timer timer;

    public TimedVibrationTask(VibratorWrapper params, Timer timer) {
        super(params, null);
        this.timer = timer;
    }

    @Override
    public final void run() {
        // The timer is cancelled first so none of its tasks run again, and then the vibration is
        // stopped.
        timer.cancel();
        vibrator.cancel();
    }
}
