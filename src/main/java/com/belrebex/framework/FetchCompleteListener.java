/*
 * Handles two kinds of completed task, chosen by which constructor built the listener. Kind 0 adds
 * the total byte size of fetched asset-pack states to an AssetPackHandler's running hint. Kind 1
 * closes a cloud sync: it releases the busy flag, reports success or failure to native code and
 * the activity, and turns sync off after a clean run.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackStates;

public final class FetchCompleteListener implements OnCompleteListener {
    public final Object target;
    public final int kind;

    public FetchCompleteListener(AssetPackHandler object, String dud)
    {
        this.kind = 0;
        this.target = object;
    }

    public FetchCompleteListener(CloudSaveSync object)
    {
        this.kind = 1;
        this.target = object;
    }

    @Override
    public final void onComplete(Task task)
    {
        Object currentTarget = this.target;
        switch (this.kind)
        {
            case 0:
            {
                AssetPackHandler packHandler = (AssetPackHandler)currentTarget;
                try
                {
                    AssetPackStates states = (AssetPackStates)task.getResult();
                    // getResult throws for a failed task, and the empty catch swallows that, so
                    // the hint grows only on success. += lets several fetches add up.
                    packHandler.totalBytesHint += states.totalBytes();
                }
                catch (Exception ex)
                {
                }
            } break;

            default:
            {
                CloudSaveSync saveSync = (CloudSaveSync)currentTarget;
                // busy is released first, before native code and the activity hear the outcome.
                // The task's own result is never examined, and success is read from hadError
                // alone.
                saveSync.busy.set(false);
                saveSync.nativeSyncCompleteCallback(!saveSync.hadError.get());
                saveSync.activity.onCloudSyncComplete();
                // enabled drops to false only after an error-free sync. After an error it keeps
                // its value.
                if (!saveSync.hadError.get())
                {
                    saveSync.enabled = false;
                }
            } break;
        };
    }

}
