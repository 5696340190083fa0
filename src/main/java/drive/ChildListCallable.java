/*
 * Runs one listing of a folder's direct children on the storage executor. Through FileVisitor,
 * mode 0 turns each Drive result into a child folder and any other mode turns it into a cached
 * file entry. It returns the list, or null when the Drive call fails.
 */
package drive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ChildListCallable implements Callable {
	public final int mode;
	public final DriveFolder folder;
	public final ArrayList queries;

	public ChildListCallable(DriveFolder folder, ArrayList queries, int mode) {
		this.mode = mode;
		this.folder = folder;
		this.queries = queries;
	}


	@Override
	public Object call() {
		switch(mode){
			case 0: return tryGetChildrenFolders(this.queries, folder);
			default: return tryGetChildFiles(this.queries);
		}
	}

	private Object tryGetChildrenFolders(ArrayList queries, DriveFolder folder) {
		try {
			var children = new ArrayList<DriveFolder>();
			folder.queryChildren(queries, new FileVisitor(folder, children,0));
			return children;
		} catch (IOException e) {
			// Only the folder listing records the failure on the folder, so a caller can read why
			// null came back.
			folder.syncState.set(DriveStorage.toSyncStatus(e));
			return null;
		}
	}

	private Object tryGetChildFiles(ArrayList queries) {
		try {
			var children = new ArrayList();
			folder.queryChildren(queries, new FileVisitor(this.folder, children,1));
			return children;
		} catch (IOException e) {
			e.toString();
			return null;
		}
	}
}
