/*
 * Each instance is one step in a chain of Task continuations that syncs cloud saves, and kind
 * picks the step. Kind 0 opens a .tmp file for each pending CacheEntry, starts a download into it
 * and groups the downloads. Kind 1 installs each downloaded file, unzipping ZIP data. If nothing
 * failed, it then commits the upload queue and chains kind 3, with a FetchCompleteListener on the
 * result. Kind 2 checks and records the root folder, kind 3 uploads the download queue and deletes
 * the queued folders, and any other kind creates a lock file in the root. The steps share state
 * only through the owning CloudSaveSync: its queues, the hadError and busy flags and its directory
 * maps.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Objects;

import drive.DeleteOrCollectCallable;
import drive.DriveCallable;
import drive.DriveEntry;
import drive.DriveFile;
import drive.DriveFolder;
import drive.DriveItem;
import fileutil.FileCopyUtils;

public final class DriveSyncContinuation implements Continuation {
    /**
     * Fixed at construction; any value other than 0 to 3 runs the default branch.
     */
    public final int kind;
    public final CloudSaveSync owner;

    public DriveSyncContinuation(CloudSaveSync owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object then(Task task) throws IOException {
        switch(kind) {
            case 0:
                // Every download task goes into this list so that whenAll can group them; null
                // entries in pendingTasks get no download.
                ArrayList downloadTasks = new ArrayList();
                for (Object pending : owner.pendingTasks) {
                    CacheEntry newEntry = (CacheEntry) pending;
                    if (newEntry == null) {
                        continue;
                    }
                    DriveItem newItem = newEntry.driveItem;
                    File tempFile = owner.getLocalFile(newEntry, ".tmp");
                    FileOutputStream tempOut = null;
                    try {
                        // A stale temp file from an earlier run is removed first; if it cannot be
                        // deleted, the catch below prints the error and finishes the owner's
                        // activity.
                        if (tempFile.exists() && !tempFile.delete()) {
                            throw new FileNotFoundException(tempFile.getPath());
                        }
                        File parent = tempFile.getParentFile();
                        Objects.requireNonNull(parent);
                        // Missing parent directories are created here, and a failure takes the
                        // same catch path.
                        if (!parent.exists() && !tempFile.getParentFile().mkdirs()) {
                            throw new FileNotFoundException();
                        }
                        // Passing false opens the file in truncate mode, so the download writes
                        // from offset zero.
                        tempOut = new FileOutputStream(tempFile, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        owner.activity.finish();
                    }
                    DriveFile driveFile = (DriveFile) newItem;
                    // The download runs on the file's own service and writes into tempOut, and a
                    // DownloadFailureListener for this entry is attached on the task's own
                    // executor.
                    BaseTask dlTask = driveFile.service.submit(new DriveCallable(driveFile, tempOut, 0));
                    dlTask.addOnCompleteListener(dlTask.executor, new DownloadFailureListener(owner, newEntry));
                    downloadTasks.add(dlTask);
                }
                // whenAll combines the downloads into one CompositeTask, which becomes this step's
                // result.
                CompositeTask downloadGroup = owner.driveClient.whenAll(downloadTasks);
                downloadGroup.progressListener = new androidx.core.view.c_2(3);
                if (downloadGroup.sizeChanged) {
                    downloadGroup.executor.execute(new TaskRunnable(downloadGroup, 1));
                }
                return downloadGroup;
            case 1:
                // The loop walks pendingTasks as step 0 used it and installs each non-null entry
                // from its .tmp file. A failing entry sets owner.hadError, but the loop goes on to
                // the remaining entries.
                for (int i = 0; i < owner.pendingTasks.size(); ++i) {
                    if (owner.pendingTasks.get(i) == null) {
                        continue;
                    }
                    boolean entrySuccess = true;
                    CacheEntry entry = (CacheEntry) owner.pendingTasks.get(i);
                    File localFile = owner.getLocalFile(entry, null);
                    File localTempFile = owner.getLocalFile(entry, ".tmp");
                    // A missing temp file means this entry has nothing to install, so it counts as
                    // an error.
                    if (localTempFile.exists()) {
                        File localDir = localFile.getParentFile();
                        // extracted is true only when the target's parent directory exists or can
                        // be created.
                        boolean extracted = localDir != null && (localDir.exists() || localDir.mkdirs());
                        if (extracted) {
                            localFile.getName();
                            // The old local file is deleted and entrySuccess is reset to false, so
                            // only a successful unzip or copy below marks the entry done.
                            localFile.delete();
                            entrySuccess = false;
                            boolean isZip = false;
                            // Only a readable regular file is checked. A file shorter than four
                            // bytes makes readInt throw, which leaves isZip false, so that file is
                            // copied instead.
                            if (localTempFile.exists() && !localTempFile.isDirectory() && localTempFile.canRead()) {
                                try (RandomAccessFile filehndl = new RandomAccessFile(localTempFile, "r")) {
                                    int magic = filehndl.readInt();
                                    // ZIP archive signatures
                                    isZip = (magic == 0x504B0304 || magic == 0x504B0506 || magic == 0x504B0708);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A ZIP is extracted into the parent directory rather than copied to
                            // localFile; if unzip throws, entrySuccess stays false.
                            if (isZip) {
                                if (localDir.exists() || localDir.mkdirs()) {
                                    try {
                                        FileInputStream instr = new FileInputStream(localTempFile);
                                        localTempFile.getAbsolutePath();
                                        entrySuccess = FileCopyUtils.unzip(instr, localDir);
                                        instr.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                entrySuccess = FileCopyUtils.copyFile(localTempFile, localFile);
                            }
                            if (entrySuccess) {
                                // lastSync is used as milliseconds since the epoch, and null, "0"
                                // and a non-numeric value fall back to the current time.
                                long lastMod = CloudSaveSync.parseLastSync(entry.driveItem.lastSync);
                                if (lastMod == 0){
                                    lastMod = System.currentTimeMillis();
                                }
                                localFile.setLastModified(lastMod);
                            } else {
                                owner.hadError.set(true);
                            }
                        } else {
                            owner.hadError.set(true);
                        }
                        // The temp file is deleted once its directory was usable, whether
                        // installing succeeded or not.
                        localTempFile.delete();
                    } else {
                        owner.hadError.set(true);
                    }
                }
                // Uploads start only when every pending entry installed. Otherwise busy is
                // cleared, and both the native callback and the activity are told the sync is
                // over, the callback with false.
                if (!owner.hadError.get()) {
                    ArrayList localUploadTasks = new ArrayList();
                    // The queue is drained under its own lock. Each entry is removed whether
                    // tryCommitUpload returned a task or null, and a null sets hadError without
                    // stopping the loop.
                    synchronized (owner.uploadQueue) {
                        ListIterator iter = owner.uploadQueue.listIterator();
                        while (iter.hasNext()) {
                            CacheEntry item = (CacheEntry) iter.next();
                            Task uploadTask = owner.tryCommitUpload(item);
                            if (uploadTask != null) {
                                localUploadTasks.add(uploadTask);
                            } else {
                                owner.hadError.set(true);
                            }
                            iter.remove();
                        }
                    }
                    CompositeTask localUploadGroup = owner.driveClient.whenAll(localUploadTasks);
                    localUploadGroup.progressListener = new androidx.core.view.c_2(3);
                    if (localUploadGroup.sizeChanged) {
                        localUploadGroup.executor.execute(new TaskRunnable(localUploadGroup, 1));
                    }

                    // Step 3 runs after the upload group, and FetchCompleteListener is attached to
                    // the task that step returns.
                    Task finishedTask = localUploadGroup.continueWithTask(new DriveSyncContinuation(owner, 3));
                    finishedTask.addOnCompleteListener(new FetchCompleteListener(owner));
                    // When cacheReady is set, the two maps swap roles and the old map is cleared
                    // for reuse. For example, if directories is A and pendingDirectories is B,
                    // afterwards directories is B and pendingDirectories is A, emptied. Resetting
                    // cacheReady stops a second swap.
                    if (owner.cacheReady) {
                        HashMap swap = owner.pendingDirectories;
                        owner.pendingDirectories = owner.directories;
                        owner.directories = swap;
                        owner.pendingDirectories.clear();
                        owner.cacheReady = false;
                    }
                } else {
                    owner.busy.set(false);

                    owner.nativeSyncCompleteCallback(false);
                    owner.activity.onCloudSyncComplete();
                }
                return null;
            case 2:
                // Step 2 needs a successful result whose hasFolderId() is true. Anything else
                // fails the chain with an IOException.
                if (!task.isSuccessful() || task.getResult() == null || !((DriveEntry) task.getResult()).hasFolderId()) {
                    throw new IOException("findOrCreateRootFolder() failed");
                }
                owner.rootFolder = (DriveEntry) task.getResult();
                owner.rootFolder.isRoot = true;
                // The root's path and id are both set to its folderId.
                owner.rootFolder.entryPath = owner.rootFolder.entryId = ((DriveFolder) owner.rootFolder).folderId;
                return null;
            case 3:
                ArrayList uploadTasks = new ArrayList();
                // As in step 1, the queue is drained under its lock: each entry goes to uploadFile
                // and is then removed, and a null task sets hadError.
                synchronized (owner.downloadQueue) {
                    ListIterator iter = owner.downloadQueue.listIterator();
                    while (iter.hasNext()) {
                        CacheEntry item = (CacheEntry) iter.next();
                        Task uploadTask = owner.uploadFile(item);
                        if (uploadTask != null) {
                            uploadTasks.add(uploadTask);
                        } else {
                            owner.hadError.set(true);
                        }
                        iter.remove();
                    }
                }
                synchronized (owner.deleteQueue) {
                    ListIterator iter = owner.deleteQueue.listIterator();
                    while (iter.hasNext()) {
                        DriveFolder item = (DriveFolder) iter.next();
                        // A queued folder's child map is cleared before DeleteOrCollectCallable is
                        // submitted to its storage. The CallbackAdapter task joins the same list,
                        // so whenAll covers the uploads and the deletions together.
                        item.childrenById.clear();
                        uploadTasks.add(item.storage.submit(new DeleteOrCollectCallable(item, false, 0)).continueWith(new CallbackAdapter(item, 10)));
                        iter.remove();
                    }
                }
                Task uploadGroup = owner.driveClient
                        .whenAll(uploadTasks);
                return uploadGroup;
            default:
                // The lock file is created only after a successful previous task with a known root
                // folder; otherwise the result is a task submitted to driveClient with
                // FailingCallable(0).
                if (task.isSuccessful() && owner.rootFolder != null) {
                            return owner.rootFolder.createFile("feral.lock", "feral.lock", false, true);
                }
                return owner.driveClient.submit(new FailingCallable(0));
        }
    }
}
