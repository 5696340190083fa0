/*
 * Callable with a fixed outcome per mode: each mode but 4 throws an IOException whose message
 * names the operation that failed, and mode 4 returns null.
 */
package com.belrebex.framework;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FailingCallable implements Callable
{
    public final int mode;

    public FailingCallable(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final Object call() throws IOException
    {
        switch ( mode )
        {
            case 0:
                throw new IOException("findOrCreateSaveFolder() failed");
            case 1:
                throw new IOException("findFilesCloudDrive() failed");
            case 2:
                throw new IOException("searchChildren() failed");
            case 3:
                throw new IOException("searchChildren() failed");
            case 4:
                // The only non-throwing mode; control falls through to return null, so callers
                // receive a normal null result.
                break;
            case 5:
                throw new IOException("findDeduplicateOrCreateFolderCloudDrive() failed");
            case 6:
                throw new IOException("findDeduplicateOrCreateFolderCloudDrive() failed");
            default:
                throw new IOException("findDeduplicateOrCreateFolderCloudDrive() failed");
        }

        return null;
    }
}
