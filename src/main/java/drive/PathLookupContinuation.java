package drive;

import android.util.Pair;

import app.tasks.ContinuationCallback;

import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Kind 0 takes the lookup of the first path part: it adopts the first folder found, or creates the
 * folder, once per (name, parent folderId) key of LOOKUP_CACHE. Kind 1 goes on with the rest of the
 * path inside that folder, or returns the folder when no part is left.
 */
public final class PathLookupContinuation implements Continuation {
	public final DriveEntry node;
	public final String[] parts;
	public final int kind;

	public PathLookupContinuation(DriveEntry node, String[] parts, int kind) {
		this.node = node;
		this.parts = parts;
		this.kind = kind;
	}

	@Override
	public Object then(Task task) {
		DriveStorage storage = node.store;
		switch (kind) {
			case 0: {
				Pair key = new Pair(node.name, ((DriveFolder) node.parent).folderId);
				ContinuationCallback lookup = new ContinuationCallback(node, 4, key, new DriveCallable(node, key, 2));
				return storage.submit(() -> lookup.then(task)).continueWithTask(new PathLookupContinuation(node, parts, 1));
			}
			default: {
				DriveEntry folder = (DriveEntry) task.getResult();
				if (!task.isSuccessful() || folder == null) {
					return storage.submit(new FailingCallable(5));
				}
				if (parts.length > 1) {
					return new DriveFolder(storage, folder, parts[1]).ensureParentFolder();
				}
				return storage.submit(() -> folder);
			}
		}
	}
}
