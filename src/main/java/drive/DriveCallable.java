/*
 * Runs one of three blocking Drive API jobs, chosen by kind: download a file's content into a
 * stream, move a file between parent folders, or create a folder and publish the outcome in the
 * shared lookup cache. Each job first resets the target's status to Success. On an IOException it
 * stores the status mapped by DriveStorage.toSyncStatus and rethrows, so callers can read the
 * outcome from the status reference. target and payload are cast according to kind, so a caller
 * must pair them to match it.
 */
package drive;

import android.util.Pair;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class DriveCallable implements Callable {
   public final DriveNode target;
   public final Object payload;
   public final int kind;

   public DriveCallable(DriveNode target, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final Object call() throws IOException {
      // Any kind other than 0 or 1 falls through to folder creation.
      switch (this.kind) {
         case 0:
            {
               // Download the file contents into the given stream
               DriveFile file = (DriveFile) this.target;
               OutputStream output = (OutputStream) this.payload;
               DriveStorage service = file.service;
               AtomicReference status = file.status;
               status.set(SyncStatus.Success);
               try {
                  service.drive.files().get(file.driveId).executeMediaAndDownloadTo(output);
                  return null;
               } catch (IOException e) {
                  status.set(DriveStorage.toSyncStatus(e));
                  throw e;
               } finally {
                  // The stream is closed in finally, after success and failure alike, so the
                  // caller cannot write to it once the job has run.
                  output.close();
               }
            }
         case 1:
            {
               // Move the file from the given old parent to its current parent
               DriveFile file = (DriveFile) this.target;
               DriveEntry oldParent = (DriveEntry) this.payload;
               DriveStorage service = file.service;
               AtomicReference status = file.status;
               status.set(SyncStatus.Success);
               // Metadata is built without a parents list, because the parents change through the
               // add and remove parameters below.
               File metadata = file.buildMetadata(false);
               try {
                  // Adds the current parent and removes the old one in a single update, and the id
                  // Drive returns replaces driveId. Both entries are cast to DriveFolder, so a
                  // parent that is not a folder fails with ClassCastException.
                  file.driveId = service.drive.files().update(file.driveId, metadata)
                        .setAddParents(((DriveFolder) file.parent).folderId)
                        .setRemoveParents(((DriveFolder) oldParent).folderId).execute().getId();
                  return null;
               } catch (IOException e) {
                  status.set(DriveStorage.toSyncStatus(e));
                  throw e;
               }
            }
         default:
            {
               // Create the folder and record the outcome in the lookup cache
               DriveFolder folder = (DriveFolder) this.target;
               Pair key = (Pair) this.payload;
               AbstractMap cache = DriveStorage.LOOKUP_CACHE;
               synchronized (cache) {
                  // Marks the key as in progress before any network call, so anything that reads
                  // the cache sees that a creation is underway.
                  cache.put(key, new Pair<>(LocateState.IsBeingCreatedOrLocated, null));
               }
               folder.syncState.set(SyncStatus.Success);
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
                  File created = folder.store.drive.files().create(metadata).execute();
                  // A null response is turned into an IOException, so it takes the same failure
                  // path as network errors.
                  if (created == null) {
                     throw new IOException("Folder creation returned null");
                  }
                  folder.folderId = created.getId();
                  DriveEntry parent = folder.parent;
                  String name = folder.name;
                  // On this path the folder goes into the parent's name map only after Drive has
                  // returned an id for it.
                  if (parent != null) {
                     ((DriveFolder) parent).childrenByName.put(name, folder);
                  }
                  // Publishes success together with the folder itself and wakes all waiters while
                  // holding the cache lock; the method returns from inside the block.
                  synchronized (cache) {
                     cache.put(key, new Pair<>(LocateState.IsInDrive, folder));
                     cache.notifyAll();
                     return folder;
                  }
               } catch (IOException e) {
                  AtomicReference status = folder.syncState;
                  status.set(DriveStorage.toSyncStatus(e));
                  AbstractMap lookupCache = DriveStorage.LOOKUP_CACHE;
                  // The failure is published and waiters are woken here as well, so they do not
                  // stay on the in-progress marker after an error.
                  synchronized (lookupCache) {
                     lookupCache.put(key, new Pair<>(LocateState.CouldNotBeCreatedOrLocated, null));
                     lookupCache.notifyAll();
                  }
                  throw e;
               }
            }
      }
   }
}
