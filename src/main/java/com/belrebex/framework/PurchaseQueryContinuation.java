package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class PurchaseQueryContinuation implements Continuation {
    public final CloudSaveSync owner;
    public final String sku;
    public final boolean forceRefresh;

    public PurchaseQueryContinuation(CloudSaveSync cloudSaveSync, String str, boolean z) {
        this.owner = cloudSaveSync;
        this.sku = str;
        this.forceRefresh = z;
    }

    /**
     * The task's own result is ignored. Without a rootFolder, a FailingCallable is submitted so
     * that the chain still yields a task.
     */
    @Override
    public final Object then(Task task) {
        CloudSaveSync cloudSaveSync = this.owner;
        if (cloudSaveSync.rootFolder != null) {
            return cloudSaveSync.fetchDirectory(this.sku, this.forceRefresh);
        }
        return cloudSaveSync.driveClient.submit(new FailingCallable(0));
    }
}
