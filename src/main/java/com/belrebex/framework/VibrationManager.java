package com.belrebex.framework;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Vibrator;
import android.view.InputDevice;

import com.belrebex.nativeframework.FeralVibrationInterface;

import java.util.HashMap;
import java.util.Timer;

/**
 * Static settings plus the most recently constructed instance, which cancelAll relies on.
 */
public final class VibrationManager extends FeralVibrationInterface{
    public static VibrationManager instance = null;
    public static int pulsePeriod = 100;
    public static boolean ignoreAmplitudeControl = true;
    public static boolean useDefaultDevice = false;

    public final HashMap devices;
    public final Object lock;

    public final VibratorWrapper defaultDevice;
    public VibratorWrapper currentDevice;
    public int currentDeviceId;
    public boolean initialized;
    public final AudioAttributes audioAttributes;

    public VibrationManager(GameActivity feralActivity) {
        super(0);
        // The last instance constructed replaces any earlier one in the static field.
        instance = this;
        this.devices = new HashMap();
        this.lock = new Object();
        this.defaultDevice = new VibratorWrapper(0, (Vibrator) feralActivity.getSystemService(Context.VIBRATOR_SERVICE));
        this.initialized = true;
        this.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_GAME).build();
    }

    /**
     * Does nothing before any instance exists. defaultDevice is never put in devices, so it is
     * stopped beside them.
     */
    public static void cancelAll() {
        VibrationManager vibrationManager = instance;
        if (vibrationManager == null) {
            return;
        }
        synchronized (vibrationManager.lock) {
            instance.devices.forEach(new StatsBiConsumer(0));
            instance.defaultDevice.cancelPending();
        }
    }

    /**
     * Id 0 always maps to defaultDevice. A repeat of the current id returns early, under the
     * lock. Returns null when the input device does not exist.
     */
    public final VibratorWrapper getDevice(int deviceId) {
        if (deviceId == 0) {
            return this.defaultDevice;
        }
        VibratorWrapper vibratorWrapper;
        synchronized (this.lock) {
            if (deviceId == this.currentDeviceId) {
                return this.currentDevice;
            }
            vibratorWrapper = (VibratorWrapper) this.devices.get(deviceId);
            if (vibratorWrapper != null) {
                this.currentDevice = vibratorWrapper;
                this.currentDeviceId = deviceId;
            } else {
                InputDevice device = InputDevice.getDevice(deviceId);
                if (device != null) {
                    vibratorWrapper = new VibratorWrapper(deviceId, device.getVibrator());
                } else {
                    vibratorWrapper = null;
                }
                if (vibratorWrapper != null) {
                    this.devices.put(deviceId, vibratorWrapper);
                    this.currentDevice = vibratorWrapper;
                    this.currentDeviceId = deviceId;
                }
            }
            // When the device has no vibrator, currentDevice falls back to defaultDevice or null,
            // but currentDeviceId keeps deviceId. Later calls for deviceId therefore get the substitute
            // through the early return, while this call still returns the looked-up wrapper.
            VibratorWrapper current = this.currentDevice;
            if (current == null || !current.hasVibrator) {
                if (useDefaultDevice) {
                    this.currentDevice = this.defaultDevice;
                } else {
                    this.currentDevice = null;
                }
            }
        }
        return vibratorWrapper;
    }

    /** The device for the id, with its timer started; null when there is no such device. */
    private VibratorWrapper timedDevice(int deviceId) {
        VibratorWrapper device = getDevice(deviceId);
        if (device != null && device.timer == null) {
            device.timer = new Timer(true);
        }
        return device;
    }

    /**
     * The first call for a device starts a WaveformVibration on its own timer, polling every
     * pulsePeriod ms; each call hands it the new intensity.
     */
    @Override
    public final void vibrate(int deviceId, int intensity) {
        synchronized (this.lock) {
            VibratorWrapper device = timedDevice(deviceId);
            if (device == null) {
                return;
            }
            boolean running = device.pendingTask != null;
            if (!running) {
                device.pendingTask = new WaveformVibration(device, this.audioAttributes);
            }
            synchronized (device.pendingTask.lock) {
                device.pendingTask.pendingIntensity = intensity;
            }
            // Started once the intensity is set, so the first run plays it.
            if (!running) {
                device.timer.scheduleAtFixedRate(device.pendingTask, 0L, pulsePeriod);
            }
        }
    }

    /**
     * Played in chunks of pulsePeriod entries, one chunk per period; the period is the length
     * of the first chunk.
     */
    @Override
    public final void vibrateWaveform(int deviceId, int[] amplitudes, long[] timings) {
        synchronized (this.lock) {
            VibratorWrapper device = timedDevice(deviceId);
            if (device == null) {
                return;
            }
            long period = 0L;
            for (int i = 0; i < Math.min(timings.length, pulsePeriod); i++) {
                period += timings[i];
            }
            device.timer.scheduleAtFixedRate(new ChunkedWaveformVibration(device, this.audioAttributes, amplitudes, timings), 0L, Math.max(period, 1L));
        }
    }

    @Override
    public final void stopVibration(int deviceId) {
        synchronized (this.lock) {
            VibratorWrapper device = getDevice(deviceId);
            if (device != null) {
                device.cancelPending();
            }
        }
    }
}
