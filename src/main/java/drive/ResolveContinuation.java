/*
 * The kind selects the step. Kinds 0 and 1 take a resolved parent from the task and resume path
 * resolution on the node. Kind 2 takes a folder search result and adopts the first match, or falls
 * back to a FolderTask.
 */
package drive;

import com.belrebex.framework.BaseTask;
import com.belrebex.framework.FailingCallable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public final class ResolveContinuation implements Continuation {
	public final int kind;
	public final DriveEntry node;

	public ResolveContinuation(DriveEntry node, int kind) {
		this.kind = kind;
		this.node = node;
	}

	@Override
	public Object then(Task task) {
		var store = node.store;
		switch(kind) {
			case 0:
				if (task.getResult() != null) {
					node.parent = (DriveEntry) task.getResult();
					// Resolution continues only once a parent is known; a null result fails the
					// chain.
					return node.ensureParentFolder();
				} else {
					return store.submit(new FailingCallable(5));
				}

			case 1:
				if (task.getResult() != null) {
					node.parent = (DriveEntry) task.getResult();
					return node.ensureFolderForPath();
				} else {
					return store.submit(new FailingCallable(4));
				}

			case 2:
				BaseTask outTask = null;

				if (this.node.parent.syncState.get() == SyncStatus.Success) {
					// Only the first folder found is adopted, and the whole list is still passed
					// on in the result task.
					if (task.isSuccessful() && task.getResult() != null && !((ArrayList)task.getResult()).isEmpty()) {
						node.adoptFolder((DriveEntry)((ArrayList<?>)task.getResult()).get(0));
						outTask = TaskExecutor.resultTask(node.store, (List)task.getResult(), false);
					} else {
						var self = (DriveFolder)this.node;
						outTask = self.storage.submit(new FolderTask(self, 2));
					}
				}

				// This is reached when the parent's status is not Success.
				if (outTask == null) {
					outTask = node.store.submit(new FailingCallable(4));
				}

				return outTask;

		}

		// Any other kind returns the node itself rather than a task.
		return node;
	}
}
