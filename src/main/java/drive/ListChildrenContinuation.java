/*
 * Runs after a file listing of a folder. Without recursion it passes the list on. With recursion
 * it finds child folders through findChild and hands them, together with the list, to
 * ChildSearchContinuation.
 */
package drive;

import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class ListChildrenContinuation implements Continuation {
	public final DriveFolder folder;
	public final boolean recursive;
	public final String fileName;
	public final String parentPath;
	public final boolean overwrite;

	public ListChildrenContinuation(DriveFolder folder, boolean recursive, String fileName, boolean overwrite, String parentPath) {
		this.folder = folder;
		this.recursive = recursive;
		this.fileName = fileName;
		this.overwrite = overwrite;
		this.parentPath = parentPath;
	}

	@Override
	public Object then(Task task) {
		var storage = folder.storage;
		List result = (List) task.getResult();
		// A failure status set on the folder during the listing fails this step even when the task
		// itself succeeded.
		boolean join = folder.syncState.get() == SyncStatus.Success;
		if (join && task.isSuccessful() && result != null) {
			if (!recursive) {
				return storage.submit(() -> result);
			} else {
				// The name is split once on runs of slashes or backslashes: "a/b//c" gives ["a",
				// "b//c"], so next is "a". A single part such as "x" gives next "", which asks
				// findChild for every child folder.
				var pathParts = (fileName == null ? "" : fileName).split("(/|\\\\)+", 2);
				var next = pathParts.length > 1 ? pathParts[0] : "";
				return folder.findChild(next)
						.continueWithTask(new ChildSearchContinuation(folder, overwrite, result, parentPath, pathParts, recursive));
			}
		}
		return storage.submit(new FailingCallable(2));
	}
}
