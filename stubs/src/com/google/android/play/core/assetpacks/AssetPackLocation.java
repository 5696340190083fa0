// Stand-in for Play Asset Delivery's AssetPackLocation: there is one once a pack is installed.
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation
{
    AssetPackLocation()
    {
    }
}
