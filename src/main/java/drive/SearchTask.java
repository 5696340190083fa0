/*
 * Looks up a DriveFolder's child folders on Drive by name and publishes the outcome in
 * DriveStorage's shared lookup cache under the given key, waking every thread that waits on the
 * cache. The key is first marked in progress, then set to found or not found. On an IOException
 * the key is set to not found, the folder's status is updated, and the exception is rethrown.
 * Folders found are collected into the caller's results list, which is also returned.
 */
package drive;

import android.util.Pair;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class SearchTask implements Callable {
   public final DriveFolder folderRef;
   public final Pair key;
   public final String name;
   public final ArrayList results;

   public SearchTask(DriveFolder folderRef, Pair key, String name, ArrayList results) {
      this.folderRef = folderRef;
      this.key = key;
      this.name = name;
      this.results = results;
   }

   @Override
   public final Object call() throws IOException {
      DriveFolder folder = this.folderRef;
      Pair key = this.key;
      String name = this.name;
      ArrayList results = this.results;
      AbstractMap cache = DriveStorage.LOOKUP_CACHE;
      synchronized (cache) {
         cache.put(key, new Pair<>(LocateState.IsBeingCreatedOrLocated, null));
      }

      ArrayList queries = new ArrayList();
      // The name filter is added only when the folder already has cached children. With an empty
      // childrenByName the query lists every child folder, and the loop below caches each one
      // under its own name.
      if (name != null && !name.isEmpty() && !folder.childrenByName.isEmpty()) {
         queries.add("name = '" + name.replace("\\", "\\\\").replace("'", "\\'") + "'");
      }

      queries.add("mimeType = 'application/vnd.google-apps.folder'");
      queries.toString();
      try {
         // FileCollector receives the name and the results list, and whatever it adds to results
         // decides the outcome below.
         folder.queryChildren(queries, new FileCollector(folder, name, results, 0));
         synchronized (cache) {
            if (results.isEmpty()) {
               cache.put(key, new Pair<>(LocateState.CouldNotBeCreatedOrLocated, null));
            } else {
               int size = results.size();
               int index = 0;
               // The cache entry carries the folder only when exactly one matched; two or more
               // results are recorded as found with a null folder.
               DriveFolder single = size == 1 ? (DriveFolder) results.get(0) : null;
               cache.put(key, new Pair<>(LocateState.IsInDrive, single));
               int count = results.size();
               // Also cache every other folder found under its own name
               while (index < count) {
                  Object item = results.get(index);
                  index++;
                  DriveNode entry = (DriveEntry) item;
                  String entryName = entry.name;
                  // Each folder whose name differs from the one searched gets its own found entry,
                  // keyed by the Pair of its name and the parent's folder id. LOOKUP_CACHE is the
                  // same map as cache, so these writes happen under the same lock.
                  if (!entryName.equals(name)) {
                     DriveStorage.LOOKUP_CACHE.put(new Pair<>(entryName, folder.folderId), new Pair<>(LocateState.IsInDrive, (DriveFolder) entry));
                  }
               }
            }

            // A single notifyAll covers both outcomes.
            DriveStorage.LOOKUP_CACHE.notifyAll();
         }

         return results;
      } catch (IOException e) {
         AtomicReference status = folder.syncState;
         status.set(DriveStorage.toSyncStatus(e));
         AbstractMap lookupCache = DriveStorage.LOOKUP_CACHE;
         synchronized (lookupCache) {
            lookupCache.put(key, new Pair<>(LocateState.CouldNotBeCreatedOrLocated, null));
            lookupCache.notifyAll();
         }

         throw e;
      }
   }
}
