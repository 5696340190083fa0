/*
 * Forwards network gains and losses to native code. onAvailable reports true and onLost reports
 * false, each after the base NetworkCallback handling.
 */
package com.belrebex.framework;

import android.net.ConnectivityManager;
import android.net.Network;

import com.belrebex.nativeframework.FeralGameActivityInterface;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback
{
    public NetworkChangeCallback() {
        super();
    }

    @Override
    public final void onAvailable(Network net)
    {
        super.onAvailable(net);
        FeralGameActivityInterface.nativeNetworkConfigurationChanged(true);
    }

    @Override
    public final void onLost(Network net)
    {
        super.onLost(net);
        FeralGameActivityInterface.nativeNetworkConfigurationChanged(false);
    }
}
