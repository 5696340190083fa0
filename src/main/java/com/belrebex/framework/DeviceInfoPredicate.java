/*
 * Matches an AudioDeviceInfo found in the monitor's sink or source devices. Any other object type
 * fails the cast with ClassCastException.
 */
package com.belrebex.framework;

import android.media.AudioDeviceInfo;

import java.util.function.Predicate;

public final class DeviceInfoPredicate implements Predicate {
    public final AudioRouteMonitor monitor;

    public DeviceInfoPredicate(AudioRouteMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final boolean test(Object item) {
        final AudioDeviceInfo device = (AudioDeviceInfo) item;

        return monitor.sinkDevices.contains(device) || monitor.sourceDevices.contains(device);
    }
}
