/*
 * Groups several unrelated callbacks in one class. The fields owner, payload and extra are untyped
 * and are cast to whatever types the chosen path expects, so wrong arguments throw
 * ClassCastException. In then, kind selects a path: delete a found save item, create and upload a
 * lock file, resolve a folder through a shared lookup cache, or move files to a new parent.
 * execute and onPurchaseConsumed ignore kind. execute forwards to the datatransport scheduler, and
 * onPurchaseConsumed reports a consumed purchase to native code.
 */
package app.tasks;

import android.util.Pair;

import com.belrebex.framework.BillingManager;
import com.belrebex.framework.CacheEntry;
import com.belrebex.framework.CloudSaveSync;
import com.belrebex.framework.FindAndConsumeTask;
import com.belrebex.framework.CallableTask;
import com.belrebex.framework.BaseTask;
import com.belrebex.framework.UploadCompletionListener;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;

import util.FileCopyUtils;

import tasks.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import billing.BillingResult;
import billing.ConsumeListener;

import drive.DriveCallable;
import drive.DriveEntry;
import drive.DriveFile;
import drive.DriveFolder;
import drive.DriveItem;
import drive.DriveStorage;
import drive.FileDeleteCallable;
import drive.LocateState;
import drive.LookupCache;
import drive.SyncStatus;
import drive.UploadTask;

/* Callback whose behaviour is selected by {@code kind}. */
public final class ContinuationCallback implements SynchronizationGuard.CriticalSection, Continuation, ConsumeListener {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public ContinuationCallback(Object owner, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws IOException, InterruptedException {
        switch (this.kind) {
            // Casts owner to CloudSaveSync, payload to CacheEntry and extra to a shared failure
            // flag. If the listing failed, is null or is empty, both the sync error flag and the
            // caller's flag are set, and the continuation returns null.
            case 1: {
                CloudSaveSync cloudSaveSync = (CloudSaveSync) this.owner;
                CacheEntry cacheEntry = (CacheEntry) this.payload;
                AtomicBoolean failed = (AtomicBoolean) this.extra;
                List<DriveItem> list = (List<DriveItem>) task.getResult();
                BaseTask deleteTask = null;
                if (!task.isSuccessful() || list == null || list.isEmpty()) {
                    cloudSaveSync.hadError.set(true);
                    failed.set(true);
                } else {
                    // Only the first listed item is deleted, and it must be a DriveFile or the
                    // cast below throws.
                    DriveItem driveItem = list.get(0);
                    driveItem.getName();
                    DriveFile file = (DriveFile) driveItem;
                    deleteTask = file.service.submit(new FileDeleteCallable(file));
                    // The delete task is returned; its result is handled by this listener.
                    deleteTask.addOnCompleteListener(deleteTask.executor, new UploadCompletionListener(cloudSaveSync, cacheEntry, driveItem, failed));
                }
                return deleteTask;
            }
            // Casts owner to CloudSaveSync, payload to the local file and extra to the text to
            // write. Work happens only when the listing succeeded and came back empty; in every
            // other case the continuation returns null and leaves the file untouched.
            case 2: {
                CloudSaveSync cloudSaveSync = (CloudSaveSync) this.owner;
                File localFile = (File) this.payload;
                String text = (String) this.extra;
                List listing = (List) task.getResult();
                CallableTask uploadTask = null;
                if (task.isSuccessful() && listing != null && listing.isEmpty()) {
                    try {
                        // createNewFile does nothing if the file already exists, and the text is
                        // written either way.
                        localFile.createNewFile();
                        FileCopyUtils.writeText(localFile, text);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a write failure the activity is finished, and no lock is uploaded.
                        cloudSaveSync.activity.finish();
                        return null;
                    }
                    DriveStorage driveClient = cloudSaveSync.driveClient;
                    DriveEntry rootFolder = cloudSaveSync.rootFolder;
                    // The local file's modification time, as decimal milliseconds, is stored on
                    // the DriveFile that is uploaded under the fixed lock name.
                    String modified = Long.toString(localFile.lastModified());
                    DriveFile lockFile = new DriveFile(driveClient, rootFolder, "feral.lock", "feral.lock", "feral.lock", modified);
                    com.google.api.services.drive.model.File metadata = lockFile.buildMetadata(true);
                    FileContent content = new FileContent(null, localFile);
                    // The submitted upload task is returned as this continuation's result.
                    uploadTask = driveClient.submit(new UploadTask(lockFile, metadata, content, 0));
                }
                return uploadTask;
            }
            // Casts owner to a DriveFolder, payload to a cache key and extra to the callable that
            // creates or locates the folder. When the parent is synced and the search found
            // entries, the first entry is adopted and returned without touching the cache.
            case 4: {
                DriveFolder driveFolder = (DriveFolder) this.owner;
                Pair key = (Pair) this.payload;
                DriveCallable driveCallable = (DriveCallable) this.extra;
                SyncStatus status = driveFolder.parent.syncState.get();
                if (status == SyncStatus.Success) {
                    List<DriveEntry> found = (List<DriveEntry>) task.getResult();
                    if (task.isSuccessful() && found != null && !found.isEmpty()) {
                        driveFolder.syncState.set(SyncStatus.Success);
                        driveFolder.adoptFolder(found.get(0));
                        return found.get(0);
                    }
                }
                // Everything from here runs while holding the monitor of the static lookup cache,
                // so threads resolving the same key take turns.
                LookupCache lookupCache = DriveStorage.LOOKUP_CACHE;
                synchronized (lookupCache) {
                    AbstractMap cache;
                    while (true) {
                        cache = DriveStorage.LOOKUP_CACHE;
                        Pair pair = (Pair) cache.get(key);
                        // A missing cache entry counts as CouldNotBeCreatedOrLocated, which lets
                        // this thread claim the key.
                        if (pair == null) {
                            pair = new Pair(LocateState.CouldNotBeCreatedOrLocated, null);
                        }
                        LocateState state = (LocateState) pair.first;
                        if (state == LocateState.CouldNotBeCreatedOrLocated) {
                            break;
                        }
                        if (state == LocateState.IsInDrive) {
                            driveFolder.syncState.set(SyncStatus.Success);
                            driveFolder.adoptFolder((DriveEntry) pair.second);
                            return (DriveEntry) pair.second;
                        }
                        // The entry is in some other state, such as WillBeCreatedOrLocated. wait
                        // releases the monitor until another thread notifies, and the loop then
                        // reads the entry again.
                        cache.wait();
                    }
                    // The key is marked WillBeCreatedOrLocated before the callable runs, so later
                    // callers for the same key wait instead of calling it again.
                    cache.put(key, new Pair(LocateState.WillBeCreatedOrLocated, null));
                    // The callable runs while the monitor is still held, so other threads cannot
                    // enter until it returns or throws.
                    return (DriveEntry) driveCallable.call();
                }
            }
            // For any other kind, owner is a TaskExecutor, payload a list of folders and extra the
            // new parent entry. Each DriveFile in the result is reparented, and one move task is
            // submitted per file.
            default: {
                TaskExecutor executor = (TaskExecutor) this.owner;
                List<DriveEntry> folders = (List<DriveEntry>) this.payload;
                DriveEntry driveEntry = (DriveEntry) this.extra;
                ArrayList moveTasks = new ArrayList();
                if (task.isSuccessful() && task.getResult() != null) {
                    DriveEntry firstFolder = folders.get(0);
                    String firstFolderId = ((DriveFolder) firstFolder).folderId;
                    ArrayList files = (ArrayList) task.getResult();
                    Iterator it = files.iterator();
                    while (it.hasNext()) {
                        DriveFile file = (DriveFile) it.next();
                        // The file is removed from its old parent's child cache before the parent
                        // field changes, because afterwards file.parent points at the new entry.
                        file.parent.removeCachedChild(file.parentPath, file.name);
                        DriveEntry previousParent = file.parent;
                        file.parent = driveEntry;
                        // The callable receives the previous parent, which is no longer reachable
                        // through the file itself.
                        moveTasks.add(file.service.submit(new DriveCallable(file, previousParent, 1)));
                    }
                }
                // If the task failed or its result is null, whenAll is given an empty list.
                return executor.whenAll(moveTasks);
            }
        }
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // Ignores kind and runs the scheduler's static helper with the transport context and
        // event, inside the guard's critical section.
        return DefaultScheduler.a((DefaultScheduler) this.owner, (TransportContext) this.payload, (EventInternal) this.extra);
    }

    public void onPurchaseConsumed(BillingResult billingResult, String str) {
        // Ignores kind: owner supplies the BillingManager and extra is the task handed back
        // through postCallback.
        FindAndConsumeTask findAndConsumeTask = (FindAndConsumeTask) this.owner;
        String str2 = (String) this.payload;
        FindAndConsumeTask findAndConsumeTask2 = (FindAndConsumeTask) this.extra;
        BillingManager billingManager = findAndConsumeTask.owner;
        BillingManager.describeResult(billingResult);
        // The consume counts as successful only when responseCode is 0. The payload string goes to
        // native code with the listener's string.
        FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted(str2, str, billingResult.responseCode == 0);
        billingManager.postCallback(300, findAndConsumeTask2);
        // The refresh is queued after the callback with code 300 has been posted.
        billingManager.queueRefresh();
    }
}
