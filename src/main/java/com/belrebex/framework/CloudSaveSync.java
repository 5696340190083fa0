/*
 * Keeps local save folders under the app's external files directory in step with folders on Google
 * Drive. Directories are registered as CloudConfig entries keyed by their Drive name. refresh
 * resolves the root Drive folder and each config's folder, then lists those folders through
 * CloudFileSyncListener. Uploads go through tryCommitUpload, which packs a file into a .tmp
 * archive, and then uploadFromZip, which sends it with the archive comment as its etag.
 * rootFolder, the directory maps and hadError are shared by these steps. The lock methods block
 * the caller until their Drive task chain signals.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralCloudDriveInterface;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;
import app.tasks.ContinuationCallback;
import fileutil.FileCopyUtils;
import drive.DriveEntry;
import drive.DriveFile;
import drive.DriveFolder;
import drive.DriveItem;
import drive.FileDeleteCallable;
import drive.DriveStorage;
import drive.SyncStatus;
import drive.UploadTask;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class CloudSaveSync extends FeralCloudDriveInterface {
    public final GameActivity activity;
    public final DriveStorage driveClient;
    public final String packageName;
    /**
     * Name of the folder that fetchRoot opens at the top of Drive; it starts equal to packageName.
     */
    public String packageNameOverride;
    /**
     * The resolved top Drive folder. While it is null, refresh, fetchDirectory and
     * ensureFolderLoaded fetch the root first.
     */
    public DriveEntry rootFolder;
    /**
     * Starts as Documents. Every local path made by registerDirectory begins with it, and Drive
     * names do too when useRootPrefix is set.
     */
    public String rootPath;
    /**
     * Also decides in getLocalFile whether rootPath goes in front of a recursive config's Drive
     * item name.
     */
    public boolean useRootPrefix;
    /**
     * Put in front of the local lock file names, which live directly in the external files
     * directory.
     */
    public String savePrefix = "";

    /**
     * Maps each directory key, which is also the config's Drive folder name, to its CloudConfig.
     */
    public HashMap directories;
    /**
     * Spare map that is swapped with directories on the first refresh, so the registered entries
     * can be read while directories is rebuilt.
     */
    public HashMap pendingDirectories;
    public final ArrayList pendingTasks;
    /**
     * Set once the first refresh has expanded recursive entries; later refreshes use directories
     * as it is.
     */
    public boolean cacheReady = false;
    /**
     * Copied from the recursive flag when a directory is registered with an empty key. fetchRoot
     * uses it to choose between ensureParentFolder and ensureFolderForPath.
     */
    public boolean includeRoot = false;

    /**
     * Makes initializeRoot register the root directory only once.
     */
    public boolean started = false;
    public boolean enabled = true;

    /**
     * start claims this flag with compareAndSet, so a second start returns false while it is set.
     */
    public final AtomicBoolean busy;
    /**
     * Marks a failed step. refresh clears it; handleFailure and uploadFromZip set it.
     */
    public final AtomicBoolean hadError = new AtomicBoolean(false);

    /**
     * Each list is wrapped by Collections.synchronizedList; refresh empties all three at the start
     * of a pass.
     */
    public final List uploadQueue;
    public final List downloadQueue;
    public final List deleteQueue;

    public CloudSaveSync(GameActivity activity) {
        super(0);

        this.activity = activity;
        // Created once here and used for every Drive call and for the executor that start posts
        // to.
        this.driveClient = new DriveStorage(activity, true);

        this.packageName = this.packageNameOverride = activity.getPackageName();

        this.busy = new AtomicBoolean(false);
        this.directories = new HashMap(1);

        this.pendingDirectories = new HashMap();
        this.pendingTasks = new ArrayList();

        this.uploadQueue = Collections.synchronizedList(new ArrayList());
        this.downloadQueue = Collections.synchronizedList(new ArrayList());
        this.deleteQueue = Collections.synchronizedList(new ArrayList());

        this.rootPath = "Documents";

        this.useRootPrefix = true;
    }

    /**
     * Adds a CloudConfig for a local directory unless its key is already there, so a repeated call
     * keeps the first recursive flag. The local path always gets rootPath in front. The key, which
     * becomes the config's Drive name, gets rootPath only when useRootPrefix is on. With rootPath
     * Documents and path saves, both are Documents/saves; with the prefix off, the key is just
     * saves. An empty path gives the key Documents, or the empty key when the prefix is off.
     */
    public final void registerDirectory(String path, boolean recursive) {
        String directoryName = path;

        if (this.useRootPrefix) {
            directoryName = (directoryName.isEmpty()) ? this.rootPath : this.rootPath + "/" + directoryName;
        }

        if (!this.directories.containsKey(directoryName)) {
            String fullPath;

            if (this.useRootPrefix) {
                fullPath = directoryName;
            } else {
                fullPath = this.rootPath;

                if (!path.isEmpty()) {
                    fullPath += "/" + path;
                }
            }

            if (directoryName.isEmpty()) {
                this.includeRoot = recursive;
            }

            CloudConfig config = new CloudConfig(fullPath, directoryName, this.activity.getExternalFilesDir(null), recursive);
            this.directories.put(directoryName, config);
        }
    }

    /**
     * Adds config under path. When the local directory exists, it descends into each subdirectory,
     * extends the local path and the key by the child's name, and passes recursive on. A key that
     * is already present stops the descent. For key Documents/saves with a local subfolder a, this
     * adds Documents/saves/a. If listFiles returns null, requireNonNull throws
     * NullPointerException.
     */
    public final void scanDirectory(String path, CloudConfig config) {
        if (!directories.containsKey(path)) {
            directories.put(path, config);

            File configFile = config.localDir;

            if (configFile.exists()) {
                File[] files = configFile.listFiles();
                Objects.requireNonNull(files);

                for (File file : files) {
                    if (file.exists() && file.isDirectory()) {
                        String localPath = config.path;
                        String localName = file.getName();
                        String childLocalPath = localPath.isEmpty() ? localName : localPath + "/" + localName;
                        String childPath = path.isEmpty() ? localName : path + "/" + localName;
                        CloudConfig childConfig = new CloudConfig(childLocalPath, childPath, this.activity.getExternalFilesDir(null), config.recursive);
                        scanDirectory(childPath, childConfig);
                    }
                }
            } else {
                Objects.toString(configFile);
            }
        }
    }

    /**
     * Expects entry.driveItem to be set, and does nothing on Success. On any other status it marks
     * the pass failed and deletes the entry's .tmp file. On Missing it also empties both child
     * maps of the parent folder, which must be a DriveFolder.
     */
    public final void handleFailure(CacheEntry entry) {
        DriveItem item = entry.driveItem;
        SyncStatus status = item.getStatus();

        if (status != SyncStatus.Success) {
            this.hadError.set(true);

            File tempFile = getLocalFile(entry, ".tmp");

            if (tempFile.exists() && !tempFile.isDirectory()) {
                tempFile.delete();
            }

            if (status == SyncStatus.Missing) {
                DriveEntry parent = entry.config.driveEntry;
                if (parent != null) {
                    DriveFolder folder = (DriveFolder) parent;
                    folder.childrenById.clear();
                    folder.childrenByName.clear();
                }
            }
        }
    }

    /**
     * If the target folder is not resolved yet, the upload is retried once loading finishes. An
     * existing item goes through its file task queue. Otherwise the file is created in the
     * config's folder. The failed flag is shared by the listeners.
     */
    public final Task uploadFile(CacheEntry request) {
        Task prereq = ensureFolderLoaded(request);

        if (prereq != null) {
            return prereq.continueWithTask(new RetryContinuation(this, request, 1));
        }

        AtomicBoolean failed = new AtomicBoolean(false);
        Task prevTask = null;

        DriveItem driveItem = request.driveItem;

        // Both branches leave prevTask set, so the closing listener is attached to the last task
        // of either chain.
        if (driveItem != null) {
            driveItem.getName();
            DriveFile file = (DriveFile) request.driveItem;
            CallableTask fileTask = file.service.submit(new FileDeleteCallable(file));
            prevTask = fileTask;
            fileTask.addOnCompleteListener(fileTask.executor, new CleanupCompleteListener(this, request, failed, 0));
        } else {
            String fileName = request.fileName;
            DriveEntry driveEntry = request.config.driveEntry;
            String currentDir = request.config.name;
            boolean recursive = request.config.recursive;
            Task createTask = driveEntry.createFile(currentDir, fileName, recursive, true);
            prevTask = createTask.continueWithTask(new ContinuationCallback(this, 1, request, failed));
        }

        return prevTask.addOnCompleteListener(new CleanupCompleteListener(this, failed, request));
    }

    /**
     * Builds a new parentless DriveFolder named packageNameOverride on every call, so nothing is
     * cached here. includeRoot picks ensureParentFolder; otherwise ensureFolderForPath is used and
     * DispatchAction gets the folder object.
     */
    public final Task fetchRoot() {
        final String rootPath = this.packageNameOverride;
        DriveEntry root = new DriveFolder(this.driveClient, null, rootPath);

        if (this.includeRoot) {
            Task parentTask = root.ensureParentFolder();
            return parentTask.continueWith(new DriveSyncContinuation(this, 2));
        } else {
            Task continuation = root.ensureFolderForPath();
            return continuation.continueWith(new DispatchAction(4, this, root));
        }
    }

    /**
     * Without a root, the lookup waits for fetchRoot and continues through
     * FetchDirectoryContinuation with path and recursive. With a root, the folder is built under
     * it, ensureParentFolder is returned and recursive is not used.
     */
    public final Task fetchDirectory(String path, boolean recursive) {
        DriveEntry root = this.rootFolder;

        if (root == null) {
            Task rootTask = this.fetchRoot();
            return rootTask.continueWithTask(new FetchDirectoryContinuation(this, path, recursive));
        } else {
            DriveEntry folder = new DriveFolder(this.driveClient, root, path);
            return folder.ensureParentFolder();
        }
    }

    /**
     * Maps an entry to a file in the external files directory, normally config path, file name and
     * suffix: Documents/saves, slot1 and .tmp give Documents/saves/slot1.tmp. A recursive config
     * with a Drive item uses the item's name instead, with rootPath in front only when
     * useRootPrefix is off. A null entry gives null.
     */
    public final File getLocalFile(CacheEntry request, String suffix) {
        if (request == null) {
            return null;
        } else {
            String path = request.config.path + "/" + request.fileName;

            if (request.config.recursive && (request.driveItem != null)) {
                String name = request.driveItem.getName();
                path = name;

                if (!this.useRootPrefix) {
                    path = this.rootPath + "/" + name;
                }
            }

            if (suffix != null) {
                path += suffix;
            }

            return new File(this.activity.getExternalFilesDir(null), path);
        }
    }

    /**
     * Registers the empty path, not recursive, on the first call only. With useRootPrefix on, its
     * key is Documents.
     */
    public final void initializeRoot() {
        if (!this.started) {
            this.packageNameOverride.equals(this.packageName);

            this.registerDirectory("", false);

            this.started = true;
        }
    }

    public final boolean isConnected() {
        DriveStorage storage = this.driveClient;

        if (storage == null) {
            return false;
        } else {
            return storage.ensureDrive();
        }
    }

    /**
     * Starts a sync pass on the client's executor unless Drive is not connected or a pass is
     * running. Returns whether a pass started. Without an argument the pass is forced.
     */
    public final boolean start() {
        return start(true);
    }

    public final boolean start(boolean force) {
        // The connection is tested before busy is claimed, so an offline call leaves busy
        // untouched. The runnable gets force and starts with busy still set.
        if (!isConnected() || !this.busy.compareAndSet(false, true)) {
            return false;
        }

        this.driveClient.executor.execute(new FlagActionRunnable(0, this, force));
        return true;
    }

    /**
     * The local saves can be read now, so a pass is started to bring them in step.
     */
    public final void onReadPermissionGranted() {
        start();
    }

    /**
     * Writes feral.lock with the text into the root folder, unless the folder has one already,
     * and waits until that is done.
     */
    public final void writeLock(String text) throws InterruptedException {
        Object lock = new Object();
        File file = new File(this.activity.getExternalFilesDir(null), this.savePrefix + "feral.lock");

        // The chain is built while lock is held, so a notifier that synchronizes on lock cannot
        // run before wait has released it, and the wake-up is not missed.
        synchronized (lock) {
            fetchRoot().continueWithTask(new DriveSyncContinuation(this, 4))
                    .continueWithTask(new ContinuationCallback(this, 2, file, text))
                    .continueWith(new CallbackAdapter(file, 3))
                    .continueWith(new NotifyContinuation(lock, 0));
            lock.wait();
        }
    }

    /**
     * Returns the first line of the root folder's feral.lock, or "" when there is none.
     */
    public final String readLock() throws InterruptedException {
        Object lock = new Object();
        StringBuilder text = new StringBuilder();

        synchronized (lock) {
            fetchRoot().continueWithTask(new SaveLockContinuation(this, lock, text));
            // text is read only after wait returns, so it holds whatever the continuation
            // appended.
            lock.wait();
        }
        return text.toString();
    }

    /**
     * Deletes feral.lock from the root folder and waits until that is done.
     */
    public final void releaseLock() throws InterruptedException {
        Object lock = new Object();

        synchronized (lock) {
            fetchRoot().continueWithTask(new DispatchAction(3, this, lock))
                    .continueWith(new NotifyContinuation(lock, 0));
            lock.wait();
        }
    }

    /**
     * Reads a LAST_SYNC value in milliseconds. A null or non-numeric value gives 0.
     */
    public static long parseLastSync(String lastSync) {
        try {
            // parseLong also throws for values outside the long range, so those give 0 as well.
            return lastSync == null ? 0 : Long.parseLong(lastSync);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Packs the local file into its .tmp archive and hands over to uploadFromZip. Returns null,
     * with no upload started, when the local file is missing, an old .tmp cannot be deleted, or
     * writeArchive fails. request must not be null, since the local file is used without a check.
     */
    public final Task tryCommitUpload(CacheEntry request) {
        File localFile = getLocalFile(request, null);

        if (!localFile.exists()) {
            return null;
        } else {
            File tempFile = getLocalFile(request, ".tmp");

            if (tempFile.exists() && !tempFile.delete()) {
                return null;
            } else {
                MessageDigest digest = null;
                String comment = null;

                try {
                    // When MD5 is available, the digest goes to writeArchive and comment stays
                    // null.
                    digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                    // Without a digest the archive comment carries a GMT timestamp instead
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    comment = sdf.format(new Date());
                }

                boolean success = FileCopyUtils.writeArchive(tempFile, new String[]{localFile.getAbsolutePath()}, null, comment, digest);

                if (success) {
                    // The archive takes the source file's modification time, which uploadFromZip
                    // stores as lastSync.
                    long lastModified = localFile.lastModified();
                    tempFile.setLastModified(lastModified);

                    return uploadFromZip(request);
                }

                return null;
            }
        }
    }

    /**
     * Returns null when the entry's folder can be used now, or else a task to wait on. A known
     * folder waits only for a missing root. An empty name takes rootFolder directly, even if that
     * is still null. Any other name starts a fetch of that folder.
     */
    public final Task ensureFolderLoaded(CacheEntry request) {
        CloudConfig config = request.config;

        if (config.driveEntry != null) {
            return this.rootFolder == null ? this.fetchRoot() : null;
        } else if (config.name.isEmpty()) {
            config.driveEntry = this.rootFolder;
            return null;
        } else {
            Task folderTask = this.fetchDirectory(config.name, config.recursive);
            return folderTask.continueWith(new CallbackAdapter(config, 2));
        }
    }

    /**
     * Runs one stage of a sync pass. When the root or any config's folder is still unknown, it
     * starts those fetches, attaches a SyncCompletionListener carrying force, and returns without
     * listing. Folders are listed only when every config already has one.
     */
    public final void refresh(final boolean force) {
        this.hadError.set(false);
        this.uploadQueue.clear();
        this.pendingTasks.clear();
        this.downloadQueue.clear();
        this.deleteQueue.clear();
        this.initializeRoot();

        if (this.rootFolder == null) {
            Task fetchTask = fetchRoot();
            fetchTask.addOnCompleteListener(new SyncCompletionListener(this, force, 0));
        } else {
            CloudConfig config;

            // First pass only: the registered entries move to pendingDirectories, and directories,
            // now the emptied spare map, is rebuilt from them. Recursive entries also pick up
            // their local subfolders, so a recursive Documents/saves with a local folder a yields
            // Documents/saves and Documents/saves/a.
            if (!this.cacheReady) {
                HashMap dirs = this.pendingDirectories;
                this.pendingDirectories = this.directories;
                this.directories = dirs;
                dirs.clear();
                Set keys = this.pendingDirectories.keySet();

                for (Object obj : keys) {
                    String s = (String) obj;
                    config = (CloudConfig) this.pendingDirectories.get(obj);

                    if (config != null) {
                        if (config.recursive) {
                            this.scanDirectory(s, config);
                        } else {
                            this.directories.put(s, config);
                        }
                    }
                }

                this.cacheReady = true;
            }

            ArrayList folderLoadTasks = new ArrayList();

            for (Object obj : this.directories.values()) {
                config = (CloudConfig) obj;
                DriveEntry driveEntry = config.driveEntry;
                String configName = config.name;

                if (driveEntry == null) {
                    if (configName.isEmpty()) {
                        config.driveEntry = this.rootFolder;
                    } else {
                        Task fetchTask = fetchDirectory(configName, config.recursive);
                        Task continuation = fetchTask.continueWith(new CallbackAdapter(config, 2));
                        folderLoadTasks.add(continuation);
                    }
                }
            }

            DriveStorage storage = this.driveClient;

            if (!folderLoadTasks.isEmpty()) {
                storage.whenAll(folderLoadTasks).addOnCompleteListener(new SyncCompletionListener(this, force, 1));
            } else {
                ArrayList fileTasks = new ArrayList();
                HashSet synced = new HashSet();

                for (Object obj : this.directories.values()) {
                    config = (CloudConfig) obj;

                    DriveEntry driveEntry = config.driveEntry;
                    File localDir = config.localDir;

                    if (driveEntry != null) {
                        if (localDir != null && localDir.isDirectory()) {
                            File[] files = localDir.listFiles();

                            if (files != null) {
                                // Remove stale temporary and etag files
                                for (File file : files) {
                                    if (file.exists() && !file.isDirectory()
                                            && (file.getName().endsWith(".tmp") || file.getName().endsWith(".etag"))
                                            && !file.delete()) {
                                        file.getName();
                                    }
                                }
                            }
                        }

                        // synced is a single set shared by every folder's listener. The cast
                        // requires createFile to return a BaseTask, so the listener runs on
                        // that task's executor.
                        Task createTask = driveEntry.createFile(config.name, null, config.recursive, false);
                        CloudFileSyncListener listener = new CloudFileSyncListener(this, config, synced, force);
                        BaseTask executorTask = (BaseTask) createTask;
                        executorTask.addOnCompleteListener(executorTask.executor, listener);
                        fileTasks.add(executorTask);
                    }
                }

                // Both DriveSyncContinuation steps follow the combined listing task, the first as
                // a task continuation and the second on its result.
                storage.whenAll(fileTasks).continueWithTask(new DriveSyncContinuation(this, 0)).continueWith(new DriveSyncContinuation(this, 1));
            }
        }
    }

    /**
     * Sends the .tmp archive written by tryCommitUpload. An unreadable archive sets hadError and
     * returns null, and an unresolved folder defers to RetryContinuation. An existing item gets
     * the archive comment as etag and the archive's modification time as lastSync, then its
     * metadata and content are submitted to the item's service. A new file is created in the
     * config's folder and passed on with these values to DriveUploadContinuation.
     */
    public final Task uploadFromZip(CacheEntry request) {
        File tempFile = getLocalFile(request, ".tmp");

        if (!tempFile.canRead()) {
            this.hadError.set(true);
            return null;
        } else {
            Task folderTask = ensureFolderLoaded(request);

            if (folderTask != null) {
                return folderTask.continueWithTask(new RetryContinuation(this, request, 0));
            } else {
                String etag = "";
                try (ZipFile zip = new ZipFile(tempFile)) {
                    // ZipFile.getComment returns null when the archive has no comment, so etag can
                    // be null. If opening the archive fails, etag stays empty.
                    etag = zip.getComment();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                long lastModified = tempFile.lastModified();
                DriveItem driveItem = request.driveItem;
                Task uploadTask = null;

                if (driveItem != null) {
                    String name = driveItem.getName();
                    request.driveItem.etag = etag;
                    request.driveItem.lastSync = Long.toString(lastModified);
                    DriveFile file = (DriveFile) request.driveItem;
                    com.google.api.services.drive.model.File metadata = file.buildMetadata(false);
                    FileContent fileContent = new FileContent(null, tempFile);
                    uploadTask = file.service.submit(new UploadTask(file, metadata, fileContent, 1));
                } else {
                    String displayName = request.fileName;
                    DriveEntry driveEntry = request.config.driveEntry;
                    String currentDir = request.config.name;
                    boolean recursive = request.config.recursive;
                    Task createTask = driveEntry.createFile(currentDir, displayName, recursive, true);
                    Task continuation = createTask.continueWithTask(new DriveUploadContinuation(this, request, etag, lastModified, tempFile, driveEntry, currentDir));
                    uploadTask = continuation;
                }

                return uploadTask.addOnCompleteListener(new CleanupCompleteListener(this, request, tempFile, 2));
            }
        }
    }
}
