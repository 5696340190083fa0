/*
 * Declares the handler's calls that the engine makes and the natives through which it reports
 * asset packs back.
 */
package com.belrebex.nativeframework;

/** Native side of the asset-pack handler: the engine asks for packs, the handler reports back. */
public abstract class FeralAssetPacksHandlerInterface
{
    /**
     * The argument is ignored.
     */
    protected FeralAssetPacksHandlerInterface( int unused )
    {
    }

    public abstract void cancelLoadBundle( String name );
    public abstract boolean loadBundle( String name );
    public abstract void stopWaitingForProgress();
    public abstract void waitForProgress();

    public static native void nativeAvailableAssets( String[] names );
    /**
     * Each of the two files is given as a path with an offset and a size.
     */
    public static native boolean nativeLoadAssetPackData( String name, boolean signed, String signaturePath, String packPath,
                                                          long signatureOffset, long packOffset, long signatureSize, long packSize );
    /**
     * Status, byte counts, progress and error code arrive together in one report per call.
     */
    public static native void nativeLoadAssetProgress( String name, int status, long bytesDownloaded, long totalBytes, double progress, int errorCode );
    public static native void nativeProgressAssetCompleted( String name );
}
