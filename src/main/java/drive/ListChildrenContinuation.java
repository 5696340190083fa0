package drive;

import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class ListChildrenContinuation implements Continuation {
	public final DriveFolder folder;
	public final boolean recursive;
	public final String path;
	public final String name;
	public final boolean overwrite;

	public ListChildrenContinuation(DriveFolder folder, boolean recursive, String path, boolean overwrite, String name) {
		this.folder = folder;
		this.recursive = recursive;
		this.path = path;
		this.overwrite = overwrite;
		this.name = name;
	}

	@Override
	public Object then(Task task) {
		var storage = folder.storage;
		List result = (List) task.getResult();
		// A listing is used only while the folder's sync state is still Success.
		boolean join = folder.syncState.get() == SyncStatus.Success;
		if (join && task.isSuccessful() && result != null) {
			if (!recursive) {
				return storage.submit(() -> result);
			} else {
				// This splits on runs of / or \ into at most two parts, so "a//b/c" gives ["a",
				// "b/c"]. With no separator, next is "" and every child is searched.
				var pathParts = (path == null ? "" : path).split("(/|\\\\)+", 2);
				var next = pathParts.length > 1 ? pathParts[0] : "";
				return folder.findChild(next)
						.continueWithTask(new ChildSearchContinuation(folder, overwrite, result, name, pathParts, recursive));
			}
		}
		// Fails with code 2.
		return storage.submit(new FailingCallable(2));
	}
}
