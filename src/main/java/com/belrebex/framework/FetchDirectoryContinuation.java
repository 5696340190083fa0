/*
 * Continuation that runs after the previous task whatever its outcome, and never reads that task's
 * result. It fetches path, recursively if asked, when the owner's rootFolder is set. Without a
 * rootFolder it returns a task submitted to driveClient with a FailingCallable.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class FetchDirectoryContinuation implements Continuation {
    public final CloudSaveSync owner;
    public final String path;
    public final boolean recursive;

    public FetchDirectoryContinuation(CloudSaveSync cloudSaveSync, String path, boolean recursive) {
        this.owner = cloudSaveSync;
        this.path = path;
        this.recursive = recursive;
    }

    @Override
    public final Object then(Task task) {
        CloudSaveSync cloudSaveSync = this.owner;
        if (cloudSaveSync.rootFolder != null) {
            return cloudSaveSync.fetchDirectory(this.path, this.recursive);
        }
        return cloudSaveSync.driveClient.submit(new FailingCallable(0));
    }
}
