/*
 * Uploads a local file's content to Drive: mode 0 creates a new Drive file, and any other mode
 * updates the existing driveId and adds the parent folder. Both modes reset the file's status to
 * Success, store the id Drive returns in driveId and cache the file in the parent folder's
 * childrenById under parentPath + name. On an IOException the mapped status is stored, the
 * exception is rethrown and the cache is left untouched.
 */
package drive;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class UploadTask implements Callable {
   public final DriveFile file;
   public final FileContent content;
   public final File fileMetadata;
   public final int mode;

   public UploadTask(DriveFile file, File fileMetadata, FileContent content, int mode) {
      this.mode = mode;
      this.file = file;
      this.fileMetadata = fileMetadata;
      this.content = content;
   }

   @Override
   public final Object call() throws IOException {
      switch (this.mode) {
         case 0:
            {
               File metadata = this.fileMetadata;
               FileContent content = this.content;
               DriveFile file = this.file;
               DriveStorage service = file.service;
               AtomicReference status = file.status;
               status.set(SyncStatus.Success);
               try {
                  // In this mode the parents come only from the supplied metadata, and the parent
                  // map is written only after Drive returns an id.
                  file.driveId = service.drive.files().create(metadata, content).execute().getId();
                  metadata.toPrettyString();
                  DriveEntry parent = file.parent;
                  String parentPath = file.parentPath;
                  // The cache key joins parentPath and name with no separator, e.g. "saves/" and
                  // "a.txt" give "saves/a.txt" only because parentPath ends with a slash.
                  String name = file.name;
                  ((DriveFolder) parent).childrenById.put(parentPath + name, file);
                  return null;
               } catch (IOException e) {
                  status.set(DriveStorage.toSyncStatus(e));
                  throw e;
               }
            }
         default:
            {
               File metadata = this.fileMetadata;
               FileContent content = this.content;
               DriveFile file = this.file;
               String parentPath = file.parentPath;
               DriveStorage service = file.service;
               AtomicReference status = file.status;
               status.set(SyncStatus.Success);
               try {
                  // Only addParents is set, so the current parent is added and no parent is
                  // removed.
                  file.driveId = service.drive.files().update(file.driveId, metadata, content)
                        .setAddParents(((DriveFolder) file.parent).folderId).execute().getId();
                  metadata.toPrettyString();
                  // Only the update path removes the parent's cached entry before the file is cached.
                  file.parent.removeCachedChild(parentPath, file.name);
                  DriveEntry parent = file.parent;
                  String name = file.name;
                  ((DriveFolder) parent).childrenById.put(parentPath + name, file);
                  return null;
               } catch (IOException e) {
                  status.set(DriveStorage.toSyncStatus(e));
                  throw e;
               }
            }
      }
   }
}
