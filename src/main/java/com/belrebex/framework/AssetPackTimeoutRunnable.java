package com.belrebex.framework;

/**
 * The asset-pack download timeout, posted 20 s after construction and after each retry. When
 * nothing moved since the last check, a data pack still downloading gets the failure dialog.
 */
public final class AssetPackTimeoutRunnable implements Runnable
{
    public final AssetPackHandler handler;

    public AssetPackTimeoutRunnable(AssetPackHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        final AssetPackHandler handler = this.handler;

        synchronized (handler.lock)
        {
            if (handler.bytesDownloaded == handler.lastBytesDownloaded && handler.progressPercent == handler.lastProgressPercent)
            {
                // showDownloadFailure skips packs that are not data packs and shows one dialog at
                // most.
                for (Object pack : handler.downloadingPacks.toArray())
                {
                    handler.showDownloadFailure((String) pack);
                }
            }
            handler.lastBytesDownloaded = handler.bytesDownloaded;
            handler.lastProgressPercent = handler.progressPercent;
        }
    }
}
