package com.belrebex.framework;

import android.media.AudioAttributes;
import android.os.VibrationEffect;

// Vibration task that plays a repeating waveform effect scaled to the requested intensity.
public final class WaveformVibration extends VibrationTask
{
    public final Object lock;
    public int pendingIntensity;
    public int lastIntensity;

    public WaveformVibration(VibratorWrapper vibratorWrapper, AudioAttributes attributes)
    {
        super(vibratorWrapper, attributes);
        this.lock = new Object();
        // -1 marks "no pending change"; each run consumes at most one pending value.
        this.pendingIntensity = -1;
    }

    @Override
    public final boolean cancel()
    {
        synchronized (lock)
        {
            // Cancel queues intensity 0, so the next run stops any running vibration.
            pendingIntensity = 0;
        }
        return super.cancel();
    }

    @Override
    public final void run()
    {
        int pending = -1;

        synchronized (lock)
        {
            // Read and clear happen under the lock, so each request is applied once. A value set
            // after this waits for the next run.
            pending = pendingIntensity;

            if (pending >= 0)
            {
                pendingIntensity = -1;
            }
            lastRunTime = System.currentTimeMillis();
        }

        // Nothing happens when no change is pending or the intensity equals the last one applied.
        if (pending >= 0 && (pending != lastIntensity))
        {
            VibrationEffect effect = null;
            // Going from 0 to 0 makes no effect and only cancels. Intensities of 32 or less also
            // make no effect, so the vibrator is cancelled.
            if (pending > 0 || lastIntensity > 0)
            {
                int maxAmplitude = 255;
                int onTime = 0;

                if (pending > 32)
                {
                    int value;
                    if (pending < 64)
                    {
                        // Values 33 to 63 are scaled down toward 0. For example, 48 gives (16 /
                        // 32) * 48 = 24, and 63 gives 61.
                        value = (pending - 32);
                        float divisor = 32;
                        value = (int) ((float) value / divisor * (float) pending);
                        pending = value;
                    }
                    // When useAmplitudeControl is false and intensity is below 255, strength is
                    // approximated by an on/off pulse. The period is pulsePeriod ms and the on-time is
                    // period * intensity / 255. The start is delayed by a random share, up to 75%,
                    // of the off time. For example, period 100 and intensity 128 give 50 ms on and
                    // 0 to 37 ms of lead-in.
                    if (!useAmplitudeControl && pending != maxAmplitude)
                    {
                        value = VibrationManager.pulsePeriod;
                        float fraction = pending / (float) maxAmplitude;
                        onTime = (int)(value * fraction);
                        int offset = (int) ((value - onTime) * (Math.random() * 0.75));

                        long[] timings = new long[] { 0L, offset, onTime, value - onTime - offset };
                        int[] amplitudes = new int[] { 0, 0, 255, 0 };

                        int repeat = 0;
                        // A repeat index of 0 loops the whole waveform until it is cancelled.
                        effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
                    }
                    else
                    {
                        // Otherwise the vibrator holds a steady amplitude equal to the intensity,
                        // repeating every pulsePeriod ms.
                        long[] timings = new long[] { 0L, VibrationManager.pulsePeriod };
                        int[] amplitudes = new int[] { pending, pending };

                        int repeat = 0;
                        effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
                    }
                }
            }
            if (effect != null)
            {
                vibrator.vibrate(effect, attributes);
            }
            else
            {
                vibrator.cancel();
            }

            // The stored value is the scaled one, so asking for 48 again differs from the stored
            // 24 and is applied again.
            lastIntensity = pending;
        }
    }
}
