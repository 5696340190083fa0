/*
 * Runs after a Drive lookup for a cache entry's file and returns the upload task. A successful,
 * non-empty lookup means the file exists. Its first match becomes request.driveItem, takes the new
 * etag and lastSync, and is updated (metadata flag false, UploadTask kind 1) through its own
 * service. Otherwise a new DriveFile is created in folder. In both cases request.driveItem is
 * replaced, so later listeners see the file that was sent.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;

import drive.DriveEntry;
import drive.DriveFile;
import drive.DriveItem;
import drive.DriveStorage;
import drive.UploadTask;

import java.io.File;
import java.util.List;

// Updates the existing Drive file when the lookup found one, otherwise creates a new one
public final class DriveUploadContinuation implements Continuation {
    public final CloudSaveSync owner;
    public final CacheEntry request;
    public final String etag;
    public final long timestamp;
    public final File file;
    public final DriveEntry folder;
    public final String parentPath;

    public DriveUploadContinuation(CloudSaveSync owner, CacheEntry request, String etag, long timestamp, File file, DriveEntry folder, String parentPath) {
        this.owner = owner;
        this.request = request;
        this.etag = etag;
        this.timestamp = timestamp;
        this.file = file;
        this.folder = folder;
        this.parentPath = parentPath;
    }

    @Override
    public final Object then(Task checkTask) {
        // The result is read before the success check, and that check decides whether the list is
        // used.
        List fileList = (List)checkTask.getResult();
        Task uploadTask;
        if (checkTask.isSuccessful() && fileList != null && !fileList.isEmpty()) {
            // When several files match, only the first is updated.
            request.driveItem = (DriveItem)fileList.get(0);
            request.driveItem.getName();
            request.driveItem.etag = etag;
            // The timestamp is stored as a decimal string, for example 1700 becomes "1700".
            request.driveItem.lastSync = Long.toString(timestamp);
            // The cast requires that lookup results are DriveFile items.
            DriveFile driveFile = (DriveFile)request.driveItem;
            com.google.api.services.drive.model.File metaData = driveFile.buildMetadata(false);
            // No content type is given for the file body.
            FileContent fileData = new FileContent(null, file);
            uploadTask = driveFile.service.submit(new UploadTask(driveFile, metaData, fileData, 1));
        } else {
            String fileName = request.fileName;
            DriveStorage driveClient = owner.driveClient;
            String timeStamp = Long.toString(timestamp);
            // A new file is made for request.fileName. Metadata flag true and UploadTask kind 0 mark a
            // create, submitted on the owner's client.
            DriveFile driveFile = new DriveFile(driveClient, folder, fileName, etag, parentPath, timeStamp);
            request.driveItem = driveFile;
            com.google.api.services.drive.model.File metaData = driveFile.buildMetadata(true);
            FileContent fileData = new FileContent(null, file);
            uploadTask = driveClient.submit(new UploadTask(driveFile, metaData, fileData, 0));
        }

        return uploadTask;
    }
}
