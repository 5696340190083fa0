/*
 * Completion listener for a drive item download. When the task succeeded and the item's status is
 * Success, it does nothing. Otherwise it removes the entry from the owner's pendingTasks before
 * passing it to handleFailure.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import drive.SyncStatus;

public final class DownloadFailureListener implements OnCompleteListener {
    public final CloudSaveSync owner;
    public final CacheEntry request;

    public DownloadFailureListener(CloudSaveSync cloudSaveSync, CacheEntry cacheEntry) {
        this.owner = cloudSaveSync;
        this.request = cacheEntry;
    }

    @Override
    public final void onComplete(Task task) {
        CacheEntry request = this.request;
        if (request.driveItem.getStatus() == SyncStatus.Success && task.isSuccessful()) {
            return;
        }
        CloudSaveSync cloudSaveSync = this.owner;
        cloudSaveSync.pendingTasks.remove(request);
        cloudSaveSync.handleFailure(request);
    }
}
