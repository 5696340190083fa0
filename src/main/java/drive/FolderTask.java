/*
 * Callable with three modes on a DriveFolder. Mode 0 copies the values of the children map into a
 * new list, mode 1 builds a fresh root DriveFolder without any network call, and any other mode
 * creates the folder on Drive and stores the id Drive returns. Only the creation mode contacts
 * Drive or touches the sync status.
 */
package drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class FolderTask implements Callable {
   public final DriveFolder folder;
   public final int mode;

   public FolderTask(DriveFolder folder, int mode) {
      this.mode = mode;
      this.folder = folder;
   }

   @Override
   public final Object call() throws IOException {
      switch (this.mode) {
         case 0:
            // The copy lets the caller iterate without seeing later changes to the map.
            return new ArrayList(this.folder.childrenByName.values());
         case 1:
            return new DriveFolder(this.folder.store, "root", null, "");
         default:
            DriveFolder folder = this.folder;
            DriveStorage storage = folder.store;
            AtomicReference status = folder.syncState;
            status.set(SyncStatus.Success);
            File metadata = new File();
            metadata.setName(folder.name);
            metadata.setMimeType("application/vnd.google-apps.folder");
            if (folder.parent != null) {
               ArrayList<String> parents = new ArrayList<>();
               parents.add(((DriveFolder) folder.parent).folderId);
               metadata.setParents(parents);
            }

            try {
               metadata.toPrettyString();
               File created = storage.drive.files().create(metadata).execute();
               // A null response is raised as an IOException, so the status is set as for any
               // network failure.
               if (created == null) {
                  throw new IOException("Folder creation returned null");
               }
               // Unlike the creation job in DriveCallable, this mode neither updates the lookup
               // cache nor adds the folder to its parent's name map.
               folder.folderId = created.getId();
               return null;
            } catch (IOException e) {
               status.set(DriveStorage.toSyncStatus(e));
               throw e;
            }
      }
   }
}
