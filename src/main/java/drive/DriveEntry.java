/*
 * Abstract node of a Drive folder tree that derives two strings from its parent chain at
 * construction: an id-style key that includes the root's name, and a display path that skips the
 * root. It also resolves itself against Drive asynchronously. For the root, a local DriveFolder is
 * built through FolderTask mode 1. Other entries either list their parent's folders by name or
 * resolve a path's first segment through the parent's findChild, and each route continues into a
 * resolver task. Subclasses supply child lookup, file creation, folder-id checks and cache upkeep.
 */
package drive;

import com.belrebex.framework.BaseTask;
import com.belrebex.framework.CallableTask;
import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import tasks.TaskExecutor;

public abstract class DriveEntry extends DriveNode {
   public final DriveStorage store;
   /**
    * Shared outcome slot: reset to Success before a Drive call and overwritten with a failure
    * status when the call fails.
    */
   public final AtomicReference<SyncStatus> syncState;
   public boolean isRoot;
   public String entryId;
   public String entryPath;

   public DriveEntry(DriveStorage storage, DriveEntry parent, String name) {
      super(parent, name, false);
      this.store = storage;
      boolean root;
      if (parent == null) {
         root = true;
      } else {
         root = false;
      }

      this.isRoot = root;
      // For a child, entryId is parent.entryId + "/" + name, and entryPath is the same join except
      // directly under the root, where it is just the name. E.g. root "root", folder "a" and file
      // "b" give the entryIds "root/a" and "root/a/b" and the entryPaths "a" and "a/b".
      if (!root) {
         String path = this.parent.entryId;
         StringBuilder builder = new StringBuilder();
         builder.append(path);
         builder.append("/");
         builder.append(this.name);
         this.entryId = builder.toString();
         path = this.parent.entryPath;
         if (!this.parent.isRoot) {
            builder = new StringBuilder();
            builder.append(path);
            builder.append("/");
            builder.append(this.name);
            path = builder.toString();
         } else {
            path = this.name;
         }

         this.entryPath = path;
      } else {
         // The root uses its own name for both strings.
         this.entryId = name;
         this.entryPath = name;
      }

      this.syncState = new AtomicReference(SyncStatus.Success);
   }

   public abstract CallableTask findChild(String name);

   public abstract Task createFile(String path, String name, boolean recursive, boolean strict);

   // Looks this folder up among the folders of its parent; the root folder is created instead
   public final Task ensureFolderForPath() {
      DriveEntry parent = this.parent;
      // With no parent, a new root DriveFolder object is produced on the store's executor and
      // passed to ResolveContinuation mode 1; this entry is cast to DriveFolder to reach the
      // store.
      if (parent == null) {
         FolderTask task = new FolderTask((DriveFolder) this, 1);
         return ((DriveFolder) this).store.submit(task).continueWithTask(new ResolveContinuation(this, 1));
      } else {
         String name = this.name;
         DriveFolder folder = (DriveFolder) parent;
         TaskExecutor runner = folder.store;
         AtomicReference status = folder.syncState;
         status.set(SyncStatus.Success);
         BaseTask lookup;
         // Without a folder id the parent cannot be queried, so the status becomes Missing and a
         // FailingCallable is submitted in place of a query, which keeps the return value a
         // chained Task.
         if (folder.folderId == null) {
            status.set(SyncStatus.Missing);
            lookup = runner.submit(new FailingCallable(4));
         } else {
            ArrayList queries = new ArrayList();
            // Quotes the name for the query: each backslash is doubled first and each single quote
            // escaped after, so the escape added for a quote is not doubled again. E.g. O'Brien
            // becomes name = 'O\'Brien'. A null or empty name leaves only the folder-type filter.
            if (name != null && !name.isEmpty()) {
               StringBuilder query = new StringBuilder();
               query.append("name = '");
               query.append(name.replace("\\", "\\\\").replace("'", "\\'"));
               query.append("'");
               queries.add(query.toString());
            }

            queries.add("mimeType = 'application/vnd.google-apps.folder'");
            queries.toString();
            ChildListCallable childList = new ChildListCallable(folder, queries, 0);
            lookup = runner.submit(childList);
         }

         // Both branches continue into ResolveContinuation mode 2, which receives either the
         // listing or the failure.
         return lookup.continueWithTask(new ResolveContinuation(this, 2));
      }
   }

   // Resolves the first component of a slash- or backslash-separated name inside the parent
   public final Task ensureParentFolder() {
      // The root case matches ensureFolderForPath except that it uses continuation mode 0.
      if (this.parent == null) {
         FolderTask task = new FolderTask((DriveFolder) this, 1);
         return ((DriveFolder) this).store.submit(task).continueWithTask(new ResolveContinuation(this, 0));
      } else {
         // Splits once, at the first run of slashes or backslashes, and leaves the rest intact;
         // e.g. a//b\c gives "a" and "b\c". A name with no separator gives a one-element array,
         // and a leading separator gives an empty first segment. This entry is renamed to the
         // first segment before the lookup.
         String[] parts = this.name.split("(/|\\\\)+", 2);
         String first = parts[0];
         this.name = first;
         DriveEntry parent = this.parent;
         CallableTask lookup = parent.findChild(first);
         // The full parts array goes to PathLookupContinuation, which receives the result of the
         // lookup.
         return lookup.continueWithTask(new PathLookupContinuation(this, parts, 0));
      }
   }

   @Override
   public final String getName() {
      // Returns the id-style key, not the bare name or the display path.
      return this.entryId;
   }

   public abstract boolean hasFolderId();

   public abstract void removeCachedChild(String parentPath, String name);

   public abstract void adoptFolder(DriveEntry folder);
}
