package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

// Starts the next upload step for a cache entry, or flags an error when its folder is missing
public final class RetryContinuation implements Continuation {
    public final CloudSaveSync owner;
    public final CacheEntry request;
    public final int kind;

    public RetryContinuation(CloudSaveSync owner, CacheEntry request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    /**
     * The incoming task is ignored. If the entry's folder has no driveEntry, or the owner has no
     * rootFolder, hadError is set and null is returned without uploading. Kind 0 uploads from a
     * zip; other kinds upload a single file.
     */
    @Override
    public final Object then(Task dummy) {
        switch (kind) {
            case 0: {
                Task result = null;
                // An entry with no folder at all is allowed; only a folder lacking its driveEntry
                // is an error.
                if (request.config != null && request.config.driveEntry == null) {
                    owner.hadError.set(true);
                } else if (owner.rootFolder == null) {
                    owner.hadError.set(true);
                } else {
                    result = owner.uploadFromZip(request);
                }
                return result;
            }
            default: {
                Task result = null;
                if (request.config != null && request.config.driveEntry == null) {
                    owner.hadError.set(true);
                } else if (owner.rootFolder == null) {
                    owner.hadError.set(true);
                } else {
                    result = owner.uploadFile(request);
                }
                return result;
            }
        }
    }
}
