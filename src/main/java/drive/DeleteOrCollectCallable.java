/*
 * On the storage executor, mode 0 deletes a folder on Drive and any other mode returns a snapshot
 * of the children already cached on it.
 */
package drive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeleteOrCollectCallable implements Callable {

	public final int mode;
	public final DriveFolder folder;
	public final boolean force;

	public DeleteOrCollectCallable(DriveFolder folder, boolean force, int mode) {
		this.mode = mode;
		this.folder = folder;
		this.force = force;
	}

	@Override
	public Object call() throws IOException {
		switch(this.mode) {
			case 0: return deleteFile(folder, force);
			default: return listChildrenFiles(folder, force);
		}
	}

	private List<DriveNode> listChildrenFiles(DriveFolder folder, boolean force) {
		// The copy keeps later cache changes out of the returned list. Cached files come first,
		// and cached child folders follow unless force is set.
		var children = new ArrayList<DriveNode>(folder.childrenById.values());
		if (!force) {
			children.addAll(folder.childrenByName.values());
		}
		return children;
	}

	private Void deleteFile(DriveFolder folder, boolean force) throws IOException {
		var drive = folder.storage;
		var status = folder.syncState;
		// The reset keeps a stale error from an earlier call from surviving a successful delete.
		status.set(SyncStatus.Success);
		try {
			// Without force only an empty folder is deleted
			if (force || folder.isFolderEmpty()) {
				var delete = drive.drive.files().delete(folder.folderId);
				delete.execute();
				folder.toString();
			} else {
				folder.toString();
			}
		} catch (IOException e) {
			folder.toString();
			var type = DriveStorage.toSyncStatus(e);
			// The failure is stored as a status and rethrown, so the task fails too.
			status.set(type);

			throw e;
		}

		return null;
	}
}
