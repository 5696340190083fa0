/*
 * A Predicate whose test is true when either of two lists holds the given audio device.
 */
package com.belrebex.framework;

import android.media.AudioDeviceInfo;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class AudioDeviceFilter implements Predicate {
    public final ArrayList knownDevices;
    public final ArrayList pendingDevices;


    public AudioDeviceFilter(ArrayList knownDevices, ArrayList pendingDevices) {
        this.knownDevices = knownDevices;
        this.pendingDevices = pendingDevices;
    }

    /**
     * obj must be an AudioDeviceInfo or the cast throws. Membership is decided by each list's
     * contains, which uses AudioDeviceInfo equality.
     */
    public final boolean test(Object obj) {
        AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) obj;
        return this.knownDevices.contains(audioDeviceInfo) || this.pendingDevices.contains(audioDeviceInfo);
    }
}
