/*
 * A single callback class that plays several roles, Task continuation, dialog handler and
 * synchronization critical section, chosen by the mode number it is built with. Each entry point
 * reads mode on its own and casts target and argument to the types that branch expects, so an
 * instance only makes sense for the role its mode belongs to; a mismatched pairing fails with
 * ClassCastException. The continuation branches drive cloud backup and save-folder setup, the
 * dialog branches handle the asset-pack retry prompt and pending purchases.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.DialogCallback;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import drive.DriveEntry;
import drive.DriveFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class DispatchAction implements DialogCallback, Continuation, SynchronizationGuard.CriticalSection {
    public final int mode;
    public final Object target;
    public final Object argument;

    public DispatchAction(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object then(Task task) {
        switch (this.mode) {
            case 1:
                CloudBackupController controller = (CloudBackupController) target;
                ArrayList tasks = (ArrayList) argument;
                // With outstanding tasks, the controller waits for all of them and continues
                // through CallbackAdapter mode 1; with none and the controller not destroyed, it
                // processes the queue and reports sync completion only when processQueue left it
                // not busy.
                if (!tasks.isEmpty()) {
                    controller.storage.whenAll(tasks).continueWith(new CallbackAdapter(controller, 1));
                } else if (!controller.destroyed) {
                    controller.processQueue(true);
                    if (!controller.busy) {
                        controller.owner.onCloudSyncComplete();
                    }
                }

                return null;
            case 2:
                CloudBackupController backupController = (CloudBackupController) target;
                DriveFolder folder = (DriveFolder) argument;
                // The folder is recorded only when hasFolderId returns true.
                if (folder.hasFolderId()) {
                    backupController.currentFolder = folder;
                }
                return null;
            case 3:
                CloudSaveSync sync = (CloudSaveSync) target;
                Object lock = this.argument;

                // The lock file is created only after a successful previous step with a known root
                // folder; the returned task chains NotifyContinuation on the same lock object.
                if (task.isSuccessful()) {
                    DriveEntry saveFolderEntriesContainer = sync.rootFolder;
                    if (saveFolderEntriesContainer != null) {
                        return saveFolderEntriesContainer.createFile("feral.lock", "feral.lock", 
                        false, true).continueWithTask(
                                new NotifyContinuation(lock, 1));
                    }
                }

                return null;
            // Every mode other than 1 to 3 lands here, treating argument as the root folder; when
            // it has an id it becomes the sync root and its folder id doubles as both entry id and
            // entry path.
            default:
                CloudSaveSync saveSync = (CloudSaveSync) target;
                DriveFolder rootFolder = (DriveFolder) argument;

                if (rootFolder.hasFolderId()) {
                    saveSync.rootFolder = rootFolder;
                    rootFolder.isRoot = true;
                    rootFolder.entryPath = rootFolder.entryId = rootFolder.folderId;
                }

                return null;
        }

    }

    @Override
    public boolean handleFragmentEvent(AlertDialogFragment fragment, int eventType, int buttonId, Object[] params) {
        switch (this.mode) {
            case 0:
                AssetPackHandler handler = (AssetPackHandler) target;

                String packName = (String) argument;

                synchronized (handler.lock) {
                    // Button 1 retries: the failure dialog reference is dropped and, if the pack
                    // is still downloading, its download is cancelled and fetched again so it
                    // restarts.
                    if (buttonId == 1) {
                        handler.failureDialog = null;
                        if (handler.downloadingPacks.contains(packName)) {
                            handler.confirmationShown = false;

                            AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(handler.activity);
                            assetPackManager.cancel(Collections.singletonList(packName));
                            assetPackManager.fetch(Collections.singletonList(packName));
                            handler.waitForProgress();

                            // Reset timeout timer
                            handler.mainHandler.removeCallbacks(handler.timeoutRunnable);
                            // 20000 ms, so the timeout fires 20 seconds after the retry.
                            handler.mainHandler.postDelayed(handler.timeoutRunnable, 20000L);
                        }
                    } else {
                        // Any other button ends the process with exit status 3.
                        System.exit(3);
                    }
                }
                return false;
            default:
                // Every non-zero mode finishes the pending purchase named by the token; the task's
                // owner must be a BillingManager.
                BackgroundTask backgroundTask = (BackgroundTask) target;
                String purchaseToken = (String) argument;

                ((BillingManager) backgroundTask.owner).finishPendingPurchase(purchaseToken);
                return false;
        }
    }

    @Override
    public Object execute() {

        // Mode 6 hands an Iterable to Uploader.e; any other mode hands a HashMap to Uploader.h.
        switch (this.mode) {
            case 6:
                return Uploader.e((Uploader) target, (Iterable) argument);

            default:
                return Uploader.h((Uploader) target, (HashMap) argument);
        }
    }
}
