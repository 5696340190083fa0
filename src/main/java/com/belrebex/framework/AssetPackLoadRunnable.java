/*
 * Loads one asset pack's data into the native side and records the outcome on the owning
 * AssetPackHandler. The whole step runs under owner.lock, so it is serialized with anything else
 * holding that lock, and the readyPacks check and add happen as one unit.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralAssetPacksHandlerInterface;

public final class AssetPackLoadRunnable implements Runnable
{
    public final AssetPackHandler owner;
    public final String packName;
    public final boolean signed;
    public final String signaturePath;
    public final String packPath;
    public final long signatureOffset;
    public final long packOffset;
    public final long signatureSize;
    public final long packSize;

    public AssetPackLoadRunnable(
            AssetPackHandler owner, String packName, boolean signed, String signaturePath, String packPath,
            long signatureOffset, long packOffset, long signatureSize, long packSize)
    {
        super();
        this.owner = owner;
        this.packName = packName;
        this.signed = signed;
        this.signaturePath = signaturePath;
        this.packPath = packPath;
        this.signatureOffset = signatureOffset;
        this.packOffset = packOffset;
        this.signatureSize = signatureSize;
        this.packSize = packSize;
    }

    @Override
    public final void run()
    {
        synchronized (owner.lock)
        {
            // The && short-circuits, so a pack already in readyPacks is never passed to the native
            // loader again; only a true native result marks it ready.
            if ( !owner.readyPacks.contains( packName )
                    && FeralAssetPacksHandlerInterface.nativeLoadAssetPackData(
                            packName, signed, signaturePath, packPath, signatureOffset, packOffset, signatureSize, packSize ) )
            {
                owner.readyPacks.add( packName );
            }
            // Runs whether the load succeeded, failed or was skipped, so completion is reported in
            // each of those cases.
            owner.markPackCompleted( packName );
        }
    }
}
