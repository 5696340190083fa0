/*
 * Runs after a cloud-sync setup step and decides whether CloudSaveSync may go on to refresh. Mode
 * 0 requires a root folder. Any other mode requires every configured directory to have a drive
 * entry. A failure clears busy, reports false to native code and notifies the activity. Success
 * calls refresh with the stored flag.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Collection;

// Fails the sync if a required folder is missing once the step completes, else refreshes
public final class SyncCompletionListener implements OnCompleteListener
{
    public final int mode;
    public final CloudSaveSync cloudSave;
    /**
     * Passed straight to CloudSaveSync.refresh on success.
     */
    public final boolean refresh;

    public SyncCompletionListener(CloudSaveSync cloudSave, boolean refresh, int mode)
    {
        this.mode = mode;
        this.cloudSave = cloudSave;
        this.refresh = refresh;
    }

    @Override
    public final void onComplete(Task task)
    {
        switch (this.mode)
        {
            case 0:
            {
                CloudSaveSync cloudSave = this.cloudSave;
                // The outcome is read from shared CloudSaveSync state, never from the completed
                // task.
                if (cloudSave.rootFolder == null)
                {
                    cloudSave.busy.set(false);
                    cloudSave.nativeSyncCompleteCallback(false);
                    cloudSave.activity.onCloudSyncComplete();
                }
                else
                {
                    cloudSave.refresh(this.refresh);
                }
            } break;

            default:
            {
                CloudSaveSync cloudSave = this.cloudSave;
                // Stops at the first directory that lacks a drive entry. An empty directory map
                // goes straight to refresh.
                for (CloudConfig dirEntry : (Collection<CloudConfig>)cloudSave.directories.values())
                {
                    if (dirEntry.driveEntry == null)
                    {
                        cloudSave.busy.set(false);
                        cloudSave.nativeSyncCompleteCallback(false);
                        cloudSave.activity.onCloudSyncComplete();
                        return;
                    }
                }
                cloudSave.refresh(this.refresh);
            } break;
        }

    }
}
