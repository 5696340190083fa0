/*
 * Tracks the audio input and output devices that are attached, along with the game's audio focus,
 * and reports changes to native code. The device added and removed callbacks update the sink list,
 * the source list and a set of wireless device addresses, all under one static lock. Each change
 * schedules a single refresh 2500 ms later on a single-thread scheduler, and a newer change
 * replaces any pending refresh. hasSourceDevice and getSinkStatus read the same lists under that
 * lock. requestAudioFocus asks for game focus only when it is not held and no music is playing,
 * and onAudioFocusChange keeps the flag and the native side in step afterwards.
 */
package com.belrebex.framework;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.belrebex.nativeframework.FeralAudioDeviceDetectorInterface;
import com.belrebex.nativeframework.FeralGameActivityInterface;

import app.dispatch.ActionRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class AudioRouteMonitor extends FeralAudioDeviceDetectorInterface implements AudioManager.OnAudioFocusChangeListener {
    public final GameActivity context;
    public final GameActivity gameActivity;
    /**
     * Becomes true only after a granted request or an AUDIOFOCUS_GAIN callback. requestAudioFocus
     * reads it to skip a repeat request.
     */
    public boolean hasAudioFocus;
    public ArrayList sinkDevices;
    public ArrayList sourceDevices;
    /**
     * Holds the addresses of tracked BLE headset, BLE speaker, A2DP and SCO devices. getSinkStatus
     * uses it to report whether the sink it finds is one of those types.
     */
    public final HashSet routedAddresses;
    public final androidx.core.graphics.TaskRunner scheduler;
    public ScheduledFuture pendingRefresh;
    /**
     * The lock is static, so every instance shares it. It guards sinkDevices, sourceDevices and
     * routedAddresses.
     */
    public static final Object lock = new Object();

    public AudioRouteMonitor(GameActivity context, GameActivity gameActivity) {
        super(0);
        this.context = context;
        this.gameActivity = gameActivity;
        this.hasAudioFocus = false;
        this.sinkDevices = new ArrayList<>();
        this.sourceDevices = new ArrayList<>();
        this.routedAddresses = new HashSet();
        this.scheduler = new androidx.core.graphics.TaskRunner(Executors.newSingleThreadScheduledExecutor());
        this.pendingRefresh = null;
    }

    public final void scheduleRefresh() {
        // No refresh is scheduled when there is no game activity.
        if (this.gameActivity != null) {
            Future pending = this.pendingRefresh;
            // An unfinished earlier refresh is cancelled, and interrupted if it is already
            // running. A burst of device changes therefore collapses into one refresh after the
            // last change.
            if (pending != null && !pending.isDone() && !this.pendingRefresh.isCancelled()) {
                this.pendingRefresh.cancel(true);
            }
            ActionRunnable refreshAction = new ActionRunnable(this, 7);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            this.pendingRefresh = this.scheduler.schedule(refreshAction, 2500L, 0L, unit);
        }
    }

    public final boolean hasSourceDevice() {
        synchronized(lock) {
            // Returns true at the first source device whose type is BLE headset, USB headset,
            // Bluetooth SCO or wired headset. It returns false when there is no such device,
            // including when the list is empty.
            Iterator iterator = this.sourceDevices.iterator();

            AudioDeviceInfo device;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                device = (AudioDeviceInfo)iterator.next();
            } while (!device.isSource() || device.getType() != AudioDeviceInfo.TYPE_BLE_HEADSET && device.getType() != AudioDeviceInfo.TYPE_USB_HEADSET && device.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO && device.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET);

            return true;
        }
    }

    public final boolean[] getSinkStatus() {
        synchronized(lock) {
            // Element 0 says whether any sink has a headset, headphone, Bluetooth, BLE, dock or
            // USB type. Element 1 says whether the address of the first such sink is in
            // routedAddresses. For example, an A2DP sink found first gives {true, true}, and no
            // match gives {false, false}.
            Iterator iterator = this.sinkDevices.iterator();

            AudioDeviceInfo device;
            do {
                if (!iterator.hasNext()) {
                    return new boolean[]{false, false};
                }
                device = (AudioDeviceInfo)iterator.next();
            } while (!device.isSink() || device.getType() != AudioDeviceInfo.TYPE_BLE_HEADSET && device.getType() != AudioDeviceInfo.TYPE_BLE_SPEAKER && device.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && device.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO && device.getType() != AudioDeviceInfo.TYPE_DOCK && device.getType() != AudioDeviceInfo.TYPE_USB_DEVICE && device.getType() != AudioDeviceInfo.TYPE_USB_HEADSET && device.getType() != AudioDeviceInfo.TYPE_WIRED_HEADPHONES && device.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET);

            boolean routed = this.routedAddresses.contains(device.getAddress());
            return new boolean[]{true, routed};
        }
    }

    public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
        super.onAudioDevicesAdded(devices);
        // Only devices that are not yet tracked are collected during the scan. The tracked lists
        // are appended only after the scan and the address update.
        ArrayList newSinks = new ArrayList();
        ArrayList newSources = new ArrayList();
        synchronized(lock) {
            for(AudioDeviceInfo device : devices) {
                // Remote submix devices are skipped entirely here and on removal.
                if (device.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    if (device.isSink() && !this.sinkDevices.contains(device)) {
                        newSinks.add(device);
                    }

                    if (device.isSource() && !this.sourceDevices.contains(device)) {
                        newSources.add(device);
                    }
                }
            }

            List[] streams = new List[]{newSinks, newSources};

            // A device that is both a sink and a source shows up in both lists. The HashSet
            // ignores the repeated address.
            for(AudioDeviceInfo device : (List<AudioDeviceInfo>) Stream.of(streams).flatMap(new StreamFunction(0)).collect(Collectors.toList())) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    this.routedAddresses.add(device.getAddress());
                }
            }

            this.sinkDevices.addAll(newSinks);
            this.sourceDevices.addAll(newSources);
        }

        // A refresh is scheduled only when something new was tracked, so repeat callbacks for
        // known devices do not delay a pending refresh.
        if (!newSinks.isEmpty() || !newSources.isEmpty()) {
            this.scheduleRefresh();
        }
    }

    public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
        super.onAudioDevicesRemoved(devices);
        ArrayList removedSinks = new ArrayList();
        ArrayList removedSources = new ArrayList();
        synchronized(lock) {
            for(AudioDeviceInfo device : devices) {
                if (device.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    // Only tracked devices are collected, so removing an unknown device changes
                    // nothing and schedules no refresh.
                    if (device.isSink() && this.sinkDevices.contains(device)) {
                        removedSinks.add(device);
                    }

                    if (device.isSource() && this.sourceDevices.contains(device)) {
                        removedSources.add(device);
                    }
                }
            }

            List[] streams = new List[]{removedSinks, removedSources};

            for(AudioDeviceInfo device : (List<AudioDeviceInfo>) Stream.of(streams).flatMap(new StreamFunction(0)).collect(Collectors.toList())) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    // Addresses are dropped under the same lock before the lists shrink, so
                    // getSinkStatus never sees the lists and the address set out of step.
                    this.routedAddresses.remove(device.getAddress());
                }
            }

            this.sinkDevices.removeAll(removedSinks);
            this.sourceDevices.removeAll(removedSources);
        }

        if (!removedSinks.isEmpty() || !removedSources.isEmpty()) {
            this.scheduleRefresh();
        }
    }

    /**
     * AUDIOFOCUS_NONE is ignored. Only AUDIOFOCUS_GAIN counts as holding focus, so any kind of loss
     * reports false.
     */
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange != AudioManager.AUDIOFOCUS_NONE) {
            boolean hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
            this.hasAudioFocus = hasFocus;
            // The flag is updated even without a game activity, but native code is told only when
            // one exists.
            if (this.gameActivity != null) {
                FeralGameActivityInterface.nativeAudiofocusChanges(hasFocus);
            }
        }

    }

    public final void requestAudioFocus() {
        boolean hasFocus = this.hasAudioFocus;
        GameActivity gameActivity = this.gameActivity;
        // When focus is already held, no request is made and nothing is reported to native code.
        if (!hasFocus) {
            AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            // If the service is missing or music is already playing, no request is made, and the
            // check further down reports false to native code.
            if (audioManager != null && !audioManager.isMusicActive()) {
                AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
                audioAttributes.setUsage(AudioAttributes.USAGE_GAME);
                audioAttributes.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                audioAttributes.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
                AudioAttributes builtAudioAttributes = audioAttributes.build();
                // Delayed gain is accepted, so the request may not be granted at once. Focus can
                // then arrive later through onAudioFocusChange.
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(builtAudioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
                hasFocus = audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                this.hasAudioFocus = hasFocus;
                if (gameActivity != null) {
                    FeralGameActivityInterface.nativeAudiofocusChanges(hasFocus);
                }

                // Native code has already received the real result, so setting this to true stops
                // the check below from sending a second report of false.
                hasFocus = true;
            }
        }

        if (!hasFocus && gameActivity != null) {
            FeralGameActivityInterface.nativeAudiofocusChanges(false);
        }

    }
}
