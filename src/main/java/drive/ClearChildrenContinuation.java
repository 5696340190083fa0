/*
 * Ignores the finished task and, for each folder from index 1 on, empties its cached files and
 * submits a forced Drive delete of it. In deep mode a callback is also attached to each delete.
 */
package drive;

import com.belrebex.framework.CallbackAdapter;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class ClearChildrenContinuation implements Continuation {

	public final List items;
	public final boolean deep;

	public ClearChildrenContinuation(List items, boolean deep) {
		this.items = items;
		this.deep = deep;
	}

	@Override
	public Object then(Task task) {
		int rowIndex = 1;

		while(rowIndex < items.size()) {
			if (deep) {
				var folder = (DriveFolder) items.get(rowIndex);
				var name = folder.parent.name;
				// The cache is cleared before the delete is queued, so createFile calls made
				// meanwhile query Drive instead of the cache.
				folder.childrenById.clear();
				var drive = folder.storage;
				Task deleteTask = drive.submit(new DeleteOrCollectCallable(folder, true, 0));
				deleteTask.continueWith(new CallbackAdapter(folder, 10));
			} else {
				var folder = (DriveFolder) items.get(rowIndex);
				folder.childrenById.clear();
				Task deleteTask = folder.storage.submit(new DeleteOrCollectCallable(folder, true, 0));
			}
			rowIndex++;
		}
		return null;
	}

}
