// Stand-in for Play Asset Delivery's AssetLocation: where one file of an installed pack is.
package com.google.android.play.core.assetpacks;

public final class AssetLocation
{
    private final String path;
    private final long offset;
    private final long size;

    AssetLocation( String path, long offset, long size )
    {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    public String path() { return path; }
    public long offset() { return offset; }
    public long size() { return size; }
}
