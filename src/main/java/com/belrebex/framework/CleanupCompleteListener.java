/*
 * Runs after a Drive operation on a CacheEntry and judges its outcome from the entry's driveItem
 * status, not from the task passed in. Kind 0 marks the item complete on success, or sets the
 * owner's hadError and a shared AtomicBoolean on failure. Kind 1, built with that AtomicBoolean,
 * hands the entry to owner.handleFailure. Other kinds check the status the same way, delete a
 * local file and also call handleFailure.
 */
package com.belrebex.framework;

import drive.SyncStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

// Checks the outcome of a Drive operation for a cache entry; kind selects the follow-up
public final class CleanupCompleteListener implements OnCompleteListener {
    public final CloudSaveSync owner;
    public final CacheEntry request;
    public final Serializable payload;
    public final int kind;

    /**
     * This constructor always makes kind 1, and the flag it gets is the one kind-0 listeners set.
     */
    public CleanupCompleteListener(CloudSaveSync owner, AtomicBoolean failed, CacheEntry request) {
        kind = 1;
        this.owner = owner;
        payload = failed;
        this.request = request;
    }

    /**
     * The payload must match the kind: an AtomicBoolean for kind 0 and a File for kinds other than
     * 0 and 1.
     */
    public CleanupCompleteListener(CloudSaveSync owner, CacheEntry request, Serializable payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
        this.payload = payload;
    }

    @Override
    public final void onComplete(Task dummy) {
        switch (kind) {
            case 0: {
                if (request.driveItem.getStatus() == SyncStatus.Success) {
                    request.driveItem.getName();
                    // The file is gone from Drive, so it leaves the folder's cached listing.
                    request.driveItem.markComplete();
                } else {
                    request.driveItem.getName();
                    request.driveItem.getStatus().toString();
                    // On failure both flags are set: hadError for the owner, and the AtomicBoolean
                    // shared with the kind-1 listener.
                    owner.hadError.set(true);
                    ((AtomicBoolean)payload).set(true);
                }
                return;
            }
            case 1: {
                if (((AtomicBoolean)payload).get()) {
                    String path = request.fileName;
                } else if (request.driveItem != null) {
                    request.driveItem.getName();
                }
                // handleFailure is called whatever the flag says.
                owner.handleFailure(request);
                return;
            }
            default: {
                if (request.driveItem.getStatus() == SyncStatus.Success) {
                    request.driveItem.getName();
                } else {
                    request.driveItem.getName();
                    request.driveItem.getStatus().toString();
                    owner.hadError.set(true);
                }
                File file = (File)payload;
                // The local file is deleted whatever the Drive status was, and a failed delete
                // does not stop the handleFailure call.
                if (!file.delete()) {
                    String path = file.getPath();
                }
                owner.handleFailure(request);
                return;
            }
        }
    }
}
