// Stand-in for Play Asset Delivery's AssetPackManagerFactory: one manager per application.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory
{
    private static AssetPackManager instance;
    private static Context application;

    public static synchronized AssetPackManager getInstance( Context context )
    {
        if ( instance == null || application != context.getApplicationContext() )
        {
            application = context.getApplicationContext();
            instance = new AssetPackManager();
        }
        return instance;
    }
}
