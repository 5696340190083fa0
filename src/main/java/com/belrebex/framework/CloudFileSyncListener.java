/*
 * Handles the result of a cloud folder listing. It compares each listed file with its local copy,
 * fills the sync's pending, upload, download and delete queues, and may delete local files. With
 * removeStale set and sync disabled, timestamps decide the direction directly; otherwise a file
 * goes to pendingTasks unless its timestamps show no change. A second pass queues cloud folders
 * that are missing locally for deletion, and a third handles local files absent from the listing.
 * A failed task or a non-Success state sets the error flag instead.
 */
package com.belrebex.framework;

import drive.DriveEntry;
import drive.DriveFolder;
import drive.DriveItem;
import drive.DriveNode;
import drive.SyncStatus;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public final class CloudFileSyncListener implements OnCompleteListener 
{
    public final CloudSaveSync sync;
    public final CloudConfig cloudConfig;
    /**
     * namesSeen is supplied by the caller and added to here, so in recursive mode any name already
     * in it is skipped, including names added by another listener that holds the same set.
     */
    public final HashSet<String> namesSeen;
    public final boolean removeStale;

    public CloudFileSyncListener(CloudSaveSync sync, CloudConfig cloudConfig, HashSet<String> namesSeen, boolean removeStale)
    {
        this.sync = sync;
        this.cloudConfig = cloudConfig;
        this.namesSeen = namesSeen;
        this.removeStale = removeStale;
    }

    @Override
    public final void onComplete(Task task) 
    {
        CloudSaveSync sync = this.sync;
        CloudConfig cloudConfig = this.cloudConfig;
        HashSet<String> namesSeen = this.namesSeen;
        boolean removeStale = this.removeStale;

        SyncStatus status = cloudConfig.driveEntry.syncState.get();

        if(task.isSuccessful() && status == SyncStatus.Success)
        {
            List<DriveNode> cloudResult = (List<DriveNode>)task.getResult();

            if (cloudResult != null)
            {
                ArrayList<String> cloudFiles = new ArrayList<String>();
                int totalSize = cloudResult.size();

                boolean compareTimestamps = true;

                boolean foundDirectories = false;

                if (totalSize != 0)
                {
                    // A count of 0 is not reported to the native side.
                    sync.nativeSetCloudFileCount(totalSize);
                }
                
                if (removeStale && !sync.enabled)
                {
                    compareTimestamps = false;
                }

                for(DriveNode possibleNode : cloudResult)
                {
                    // Folders are skipped in this loop and only remembered for the folder pass;
                    // the lock file entry is never synced.
                    if (!possibleNode.isItem)
                    {
                        foundDirectories = true;
                        continue;
                    }
                    else if (possibleNode.name.equals("feral.lock"))
                    {
                        continue;
                    }

                    DriveItem cloudItem = (DriveItem)possibleNode;

                    // In recursive mode the name from getName() is used both for matching and for
                    // duplicate detection; otherwise the item's own name is matched.
                    String nameToCheck = cloudConfig.recursive ? cloudItem.getName() : cloudItem.name;
                    if (cloudConfig.recursive && namesSeen.contains(cloudItem.getName()))
                    {
                        continue;
                    }

                    cloudFiles.add(nameToCheck);
                    namesSeen.add(cloudItem.getName());

                    String cloudSync = cloudItem.lastSync;

                    String finalName = cloudItem.name;
                    CacheEntry entry = new CacheEntry();
                    entry.name = finalName;
                    entry.config = cloudConfig;
                    entry.fileName = finalName;
                    entry.driveItem = cloudItem;
                    File local = sync.getLocalFile(entry, null);
                    // File.lastModified returns 0 for a missing file, so a missing local copy
                    // reads as time 0.
                    long localExists = local.lastModified();
                    // lastSync is compared directly with lastModified, so both must use the same
                    // unit. A null or non-numeric lastSync counts as 0.
                    long cloudSubmit = CloudSaveSync.parseLastSync(cloudSync);

                    if (compareTimestamps == true)
                    {
                        if (local.exists())
                        {
                            if (!sync.enabled)
                            {
                                // With sync disabled, an existing local file is kept unless the
                                // cloud copy is strictly newer; for example, cloud 1000 and local
                                // 2000 is skipped, while cloud 3000 is queued.
                                if (cloudSubmit <= localExists)
                                {
                                    continue;
                                }
                            }
                            else
                            {
                                // With sync enabled, any difference queues the file, so cloud 1000
                                // and local 2000 is queued; equal times skip the file only when
                                // they are nonzero.
                                if(cloudSubmit != 0 && cloudSubmit == localExists)
                                {
                                    continue;
                                }
                            }
                        }

                        sync.pendingTasks.add(entry);
                    }
                    else if(local.exists() && localExists > cloudSubmit)
                    {
                        // Reached only when removeStale is set and sync is disabled. A local copy
                        // newer than the cloud one is uploaded, and an existing local copy that is
                        // not newer is left alone.
                        sync.uploadQueue.add(entry);
                    }
                    else if(!local.exists()) // New file
                    {
                        // A file with no local copy is downloaded.
                        sync.downloadQueue.add(entry);
                    }
                }

                if (foundDirectories && compareTimestamps == false)
                {
                    // The folder pass holds the delete queue's monitor for the whole scan, so each
                    // contains check and its add happen together.
                    synchronized (sync.deleteQueue)
                    {
                        // Iterate in reverse order
                        for (ListIterator<DriveNode> iter = cloudResult.listIterator(cloudResult.size()); iter.hasPrevious(); ) 
                        {
                            DriveNode possibleFolder = iter.previous();

                            if (!possibleFolder.isItem)
                            {
                                DriveEntry subfolder = (DriveEntry)possibleFolder;
                                String folderPath = subfolder.entryPath;

                                if (!sync.useRootPrefix)
                                {
                                    // Without the root prefix setting, the sync's root path is
                                    // joined in front of the entry path before the folder is
                                    // looked up in the external files directory.
                                    folderPath = sync.rootPath + "/" + folderPath;
                                }

                                // Queue folders that no longer exist locally
                                File deleteFolder = new File(sync.activity.getExternalFilesDir(null), folderPath);

                                // A folder is queued only when it does not exist locally and
                                // equals no entry already queued.
                                if (!deleteFolder.exists() && !sync.deleteQueue.contains(subfolder))
                                {
                                    sync.deleteQueue.add(subfolder);
                                }
                            }
                        }
                    }
                }

                if (sync.enabled || removeStale)
                {
                    if(cloudConfig.localDir != null && cloudConfig.localDir.isDirectory())
                    {
                        File[] dirFiles = cloudConfig.localDir.listFiles();

                        if(dirFiles != null)
                        {
                            for(File item : dirFiles)
                            {
                                if (item.getName().equals("feral.lock"))
                                {
                                    continue;
                                }
                                
                                // By default a local file counts as listed if a cloud item had the
                                // same name. In recursive mode the config name, when not empty, is
                                // put in front with a slash and looked up in namesSeen instead, so
                                // config saves and file a.dat look up saves/a.dat.
                                boolean onList = cloudFiles.contains(item.getName());

                                if(cloudConfig.recursive)
                                {
                                    String name = item.getName();
                                    
                                    if(!cloudConfig.name.isEmpty())
                                    {
                                        name = cloudConfig.name + "/" + name;
                                    }
                                    onList = namesSeen.contains(name);
                                }

                                // Only existing regular files missing from the listing are acted
                                // on, and any name containing .tmp is skipped.
                                if(item.exists() && !item.isDirectory() && !onList && !item.getName().contains(".tmp"))
                                {
                                    if (removeStale)
                                    {
                                        // Local file missing from the cloud, queue it for upload
                                        final String finalName = item.getName();
                                        // A local file missing from the cloud gets an upload entry
                                        // with no drive item.
                                        CacheEntry staleEntry = new CacheEntry();
                                        staleEntry.name = finalName;
                                        staleEntry.config = cloudConfig;
                                        staleEntry.fileName = finalName;
                                        staleEntry.driveItem = null;
                                        sync.uploadQueue.add(staleEntry);
                                        item.getName();
                                    }
                                    else
                                    {
                                        item.getName();
                                        // When sync is enabled without removeStale, a local file
                                        // missing from the cloud is deleted; if the delete fails,
                                        // the file stays and the loop goes on.
                                        if(item.delete() == false)
                                        {
                                            // Failed to delete file
                                            item.getName();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // On this path no queue is changed.
            sync.hadError.set(true);

            if(status == SyncStatus.Missing)
            {
                // A Missing state clears the folder's cached children by id and by name; the drive
                // entry is cast to DriveFolder here.
                DriveFolder folder = (DriveFolder)cloudConfig.driveEntry;
                folder.childrenById.clear();
                folder.childrenByName.clear();
            }
        }
    }
}
