/*
 * Continues a recursive file search once the child folders of a folder are known. Each child is
 * searched with the last path part, and its files are merged into one shared list. The returned
 * task yields that list after every child search has finished.
 */
package drive;

import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class ChildSearchContinuation implements Continuation {
	public final DriveFolder folder;
	public final boolean overwrite;
	public final List collected;
	public final String parentPath;
	public final String[] pathParts;
	public final boolean recursive;

	public ChildSearchContinuation(DriveFolder folder, boolean overwrite, List collected, String parentPath,
			String[] pathParts, boolean recursive) {
		this.folder = folder;
		this.overwrite = overwrite;
		this.collected = collected;
		this.parentPath = parentPath;
		this.pathParts = pathParts;
		this.recursive = recursive;
	}

	@Override
	public Object then(Task task) {
		var storage = folder.storage;
		var tasks = new ArrayList<Task<Object>>();

		boolean success = task.isSuccessful();
		if (success && task.getResult() != null) {
			List result = (List) task.getResult();
			// Without overwrite, the child folders themselves also join the collected results.
			if (!overwrite) {
				collected.addAll(result);
			}
			List<DriveEntry> files = result;

			for (DriveEntry file : files) {
				var subPath = file.name;
				// The child's path extends the parent's: parentPath "saves" and child "slot1" give
				// "saves/slot1", while an empty parentPath gives just "slot1".
				if (!parentPath.isEmpty()) {
					subPath = parentPath + "/" + subPath;
				}

				// overwrite is passed as createFile's strict argument, and every child is searched
				// for the same last path part.
				var createTask = file.createFile(subPath, pathParts[pathParts.length - 1], recursive, overwrite);
				tasks.add(createTask.continueWith(new SearchResultContinuation(collected,0)));
			}

			return storage.whenAll(tasks).continueWith(new SearchResultContinuation(collected,1));
		} else {
			// A failed lookup, or one with a null result, ends the search with a task from
			// FailingCallable.
			return storage.submit(new FailingCallable(3));
		}
	}
}
