package com.belrebex.framework;

/**
 * Settings of the offscreen web view's script bridge.
 */
public final class OffscreenWebViewSettings
{
    /**
     * 0: the bridge logs nothing.
     */
    public static int debugLevel = 0;
}
