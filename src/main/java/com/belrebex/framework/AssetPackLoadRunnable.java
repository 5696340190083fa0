package com.belrebex.framework;

import com.belrebex.nativeframework.FeralAssetPacksHandlerInterface;

/**
 * Loads one asset pack into native code under the handler's lock, using the parameters captured at
 * construction.
 */
public final class AssetPackLoadRunnable implements Runnable
{
    public final AssetPackHandler owner;
    public final String packName;
    public final boolean forceReload;
    public final String path;
    public final String language;
    public final long offset;
    public final long length;
    public final long version;
    public final long checksum;

    public AssetPackLoadRunnable(
            AssetPackHandler ownerObject, String packName, boolean forceReload, String path, String language,
            long offset, long length, long version, long checksum)
    {
        super();
        this.owner = ownerObject;
        this.packName = packName;
        this.forceReload = forceReload;
        this.path = path;
        this.language = language;
        this.offset = offset;
        this.length = length;
        this.version = version;
        this.checksum = checksum;
    }

    @Override
    public final void run()
    {
        final AssetPackHandler asset = this.owner;
        final String name = this.packName;
        final boolean forceReload = this.forceReload;
        final String path = this.path;
        final String language = this.language;
        final long offset = this.offset;
        final long length = this.length;
        final long version = this.version;
        final long checksum = this.checksum;

        synchronized (asset.lock)
        {
            // The native load is skipped for packs already ready. A pack joins readyPacks only
            // when the native load returns true.
            if ( !asset.readyPacks.contains( name )
                    && FeralAssetPacksHandlerInterface.nativeLoadAssetPackData(
                            name, forceReload, path, language, offset, length, version, checksum ) )
            {
                asset.readyPacks.add( name );
            }
            // The pack is marked completed in every case, including failed loads and packs that
            // were already ready.
            asset.markPackCompleted( name );
        }
    }
}
