/*
 * Represents a Drive folder with two caches of what lies under it: file entries keyed by path plus
 * name, and child folders keyed by name. createFile and findChild answer from these caches when
 * they can. Otherwise they submit work to the storage executor and pass the resulting list to a
 * continuation. Both need folderId and fail at once with status Missing without it. queryChildren
 * builds and pages through the listing query, handing each file to a listener that may fill the
 * caches.
 */
package drive;

import android.util.Pair;

import com.belrebex.framework.CallableTask;
import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DriveFolder extends DriveEntry {
	public final DriveStorage storage;
	public String folderId = null;
	public final HashMap<String, DriveItem> childrenById = new HashMap<>(10);
	public final HashMap<String, DriveEntry> childrenByName = new HashMap<>(10);

	public DriveFolder(DriveStorage storage, DriveEntry parent, String name) {
		super(storage, parent, name);
		this.storage = storage;
	}

	public DriveFolder(DriveStorage storage, String folderId, DriveEntry parent, String name) {
		super(storage, parent, name);
		this.storage = storage;
		this.folderId = folderId;
	}

	@Override
	public void removeCachedChild(String parentPath, String name) {
		// The removed key is parentPath followed directly by name.
		this.childrenById.remove(parentPath + name);
	}

	@Override
	public void adoptFolder(DriveEntry other) {
		// This throws ClassCastException unless other is a DriveFolder; only id, name and parent
		// are copied, and the caches stay as they are.
		folderId = ((DriveFolder) other).folderId;
		name = other.name;
		parent = other.parent;
	}

	@Override
	public Task createFile(String path, String name, boolean recursive, boolean strict) {
		syncState.set(SyncStatus.Success);
		if (folderId == null) {
			syncState.set(SyncStatus.Missing);
			return this.storage.submit(new FailingCallable(1));
		} else {
			ListChildrenContinuation continuation = new ListChildrenContinuation(this, recursive, name, strict, path);

			Task listFiles;
			// A file cached under path + name is answered without a query, as a mutable one-item
			// list: "saves" and "slot1" give the key "savesslot1".
			if (!Strings.isNullOrEmpty(name)) {
				var existing = this.childrenById.get(path + name);
				if (existing != null) {
					listFiles = this.storage.submit(new SingletonListCallable(existing));
					return listFiles.continueWithTask(continuation);
				}
			} else if (!this.childrenById.isEmpty()) {
				// With no name the whole file cache is returned; strict leaves out cached child
				// folders.
				listFiles = this.storage.submit(new DeleteOrCollectCallable(this, strict, 1));
				return listFiles.continueWithTask(continuation);
			}

			ArrayList<String> queries = new ArrayList();
			// With an empty file cache the name condition is left out, so the query lists every
			// non-folder child. As an example of the escaping, the name it's becomes name =
			// 'it\'s'.
			if (!Strings.isNullOrEmpty(name) && !this.childrenById.isEmpty()) {
				// Quotes and backslashes are escaped for the Drive query syntax
				queries.add("name = '" + name.replace("\\", "\\\\").replace("'", "\\'") + "'");
			}
			queries.add("mimeType != 'application/vnd.google-apps.folder'");
			queries.toString();
			listFiles = this.storage.submit(new FileQueryCallable(this, queries, name));
			return listFiles.continueWithTask(continuation);
		}
	}

	@Override
	public CallableTask findChild(String name) {
		// The key pairs the wanted name with this folder's id, so the same name under different
		// folders is tracked separately in the shared lookup cache.
		var key = new Pair(name, folderId);
		syncState.set(SyncStatus.Success);
		if (folderId == null) {
			syncState.set(SyncStatus.Missing);
			return storage.submit(new FailingCallable(4));
		} else {
			if (!Strings.isNullOrEmpty(name)) {
				var existing = this.childrenByName.get(name);
				if (existing != null) {
					return storage.submit(new SingletonListCallable(existing));
				}
			} else if (!this.childrenByName.isEmpty()) {
				return this.storage.submit(new FolderTask(this, 0));
			}

			ArrayList<DriveFolder> result = new ArrayList();
			SearchTask creator = new SearchTask(this, key, name, result);
			// Without a cached hit the search goes through LookupWaiter, so concurrent searches
			// for the same key wait for the first.
			return storage.submit(new LookupWaiter(this, key, creator, name, result));
		}
	}

	public boolean hasFolderId() {
		return this.folderId != null && !this.folderId.isEmpty();
	}

	public boolean isFolderEmpty() throws IOException {
		var query = new StringBuilder();
		query.append("(trashed = false)").append(" and ")
				.append("('").append(this.folderId).append("' in parents)");

		// One result is enough to tell whether any non-trashed child exists.
		var list = this.storage.drive.files().list()
				.setSpaces("drive").setPageSize(1)
				.setQ(query.toString())
				.execute();

		return list.getFiles().isEmpty();
	}

	public void queryChildren(ArrayList queries, FileListener listener) throws IOException {
		StringBuilder query = new StringBuilder();
		Iterator queryIterator = queries.iterator();

		String selector;
		while(queryIterator.hasNext()) {
			selector = (String)queryIterator.next();
			query.append("(").append(selector).append(") and ");
		}

		// Each caller condition is parenthesized and ANDed with the trashed and parent filters.
		// For example, ["mimeType != 'x'"] gives (mimeType != 'x') and (trashed = false) and
		// ('<folderId>' in parents).
		query.append("(trashed = false)").append(" and ").append("('").append(this.folderId).append("' in parents)");
		selector = null;

		do {
			// Only id, name and appProperties are fetched, newest modification first; a null page
			// token fetches the first page.
			Drive.Files.List listFiles = this.storage.drive.files().list().setSpaces("drive").setOrderBy("modifiedTime desc").setFields("nextPageToken,files(id,name,appProperties)").setPageToken(selector).setQ(query.toString());
			FileList files = (FileList)listFiles.execute();
			List<File> list = files.getFiles();
			if (list != null) {
				Iterator<File> fileIterator = list.iterator();

				while(fileIterator.hasNext()) {
					File file  = fileIterator.next();
					listener.onFile(file);
				}
			}

			// Paging stops when Drive returns no next token. An IOException on any page ends the
			// walk after the listener has seen only the earlier files.
			selector = files.getNextPageToken();
		} while(selector != null);
	}
}
