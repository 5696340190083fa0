/*
 * Each run records its start time under the lock, then plays the first pulsePeriod entries on the
 * device's vibrator and stores the remainder back into the fields. It calls cancel() when what is
 * left fits in one chunk. For example, with 25 entries and a pulsePeriod of 10, the runs play 10,
 * then 10, then 5 and cancel.
 */
package com.belrebex.framework;

import android.media.AudioAttributes;
import android.os.VibrationEffect;

import java.util.Arrays;
import java.util.stream.IntStream;

/**
 * Plays a waveform in chunks of at most VibrationManager.pulsePeriod entries per run and keeps
 * the rest for the next run.
 */
public final class ChunkedWaveformVibration extends VibrationTask 
{
    public int[] amplitudes;
    public long[] timings;

    public final Object lock = new Object();

    public ChunkedWaveformVibration(VibratorWrapper device, AudioAttributes attributes, int[] amplitudes, long[] timings)
    {
        super(device, attributes);

        this.amplitudes = amplitudes;
        this.timings = timings;
    }

    @Override
    public final void run()
    {
        synchronized(this.lock)
        {
            lastRunTime = System.currentTimeMillis();
        }

        // Split long waveforms into chunks
        long[] subTimings = this.timings;
        int[] subAmplitudes = this.amplitudes;

        // Only the timings length is checked, and amplitudes is split at the same index, so both
        // arrays must have the same length.
        if(this.timings.length > VibrationManager.pulsePeriod)
        {
            subTimings = Arrays.copyOfRange(this.timings, 0, VibrationManager.pulsePeriod);
            subAmplitudes = Arrays.copyOfRange(this.amplitudes, 0, VibrationManager.pulsePeriod);
            this.timings = Arrays.copyOfRange(this.timings, VibrationManager.pulsePeriod, this.timings.length);
            this.amplitudes = Arrays.copyOfRange(this.amplitudes, VibrationManager.pulsePeriod, this.amplitudes.length);
        }
        else
        {
            cancel();
        }

        if (this.useAmplitudeControl && !VibrationManager.ignoreAmplitudeControl)
        {
            // Amplitudes are raised by the pending task's last intensity, each capped at 255; with
            // no pending task or an intensity of 0 they play as given. When no split happened,
            // subAmplitudes is the stored array, so the boost writes into it.
            int lastHaptic = device.pendingTask != null ? device.pendingTask.lastIntensity : 0;

            if(lastHaptic != 0)
            {
                // Boost amplitudes by the last intensity.
                IntStream.range(0, subAmplitudes.length).parallel().forEach(new AmplitudeBoost(subAmplitudes, lastHaptic));
            }
        }

        // A repeat index of -1 plays the chunk once with no loop.
        vibrator.vibrate(VibrationEffect.createWaveform(subTimings, subAmplitudes, -1));

    }
}
