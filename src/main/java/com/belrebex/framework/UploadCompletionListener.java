/*
 * Runs when an upload finishes and settles one file. It reads the status from the cache entry's
 * drive item and marks the separate item complete either way. A status other than Success sets
 * both the sync-wide hadError flag and the failed flag supplied by the caller.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import drive.DriveItem;
import drive.SyncStatus;

import java.util.concurrent.atomic.AtomicBoolean;

// This is to record any error state left by an upload request
public final class UploadCompletionListener implements OnCompleteListener
{
    public final CloudSaveSync cloudSave;
    public final CacheEntry entry;
    public final DriveItem item;
    /**
     * Supplied by the caller. It is set to true on failure and never reset here.
     */
    public final AtomicBoolean failed;

    public UploadCompletionListener(CloudSaveSync cloudSave, CacheEntry entry, DriveItem item, AtomicBoolean failed)
    {
        this.cloudSave = cloudSave;
        this.entry = entry;
        this.item = item;
        this.failed = failed;
    }

    @Override
    public final void onComplete(Task task)
    {
        CloudSaveSync cloudSave = this.cloudSave;
        CacheEntry fileEntry = this.entry;
        DriveItem fileItem = this.item;
        AtomicBoolean failed = this.failed;

        // The status comes from entry.driveItem, not from item or from the task's result.
        SyncStatus status = fileEntry.driveItem.getStatus();

        if (status == SyncStatus.Success)
        {
            fileItem.markComplete();
        }
        else
        {
            // The item is marked complete on both paths, so only the flags tell failure apart.
            fileItem.markComplete();
            fileItem.getStatus().toString();

            cloudSave.hadError.set(true);
            failed.set(true);
        }
    }
}
