package com.belrebex.framework;

import android.media.AudioDeviceInfo;

import java.util.function.Predicate;

public final class DeviceInfoPredicate implements Predicate {
    public final AudioRouteMonitor devices;

    public DeviceInfoPredicate(AudioRouteMonitor devices) {
        this.devices = devices;
    }

    /**
     * The sets are read when test is called, so the result reflects their current contents.
     */
    @Override
    public final boolean test(Object item) {
        final AudioDeviceInfo address = (AudioDeviceInfo) item;
        final AudioRouteMonitor monitor = this.devices;

        return monitor.sinkDevices.contains(address) || monitor.sourceDevices.contains(address);
    }
}
