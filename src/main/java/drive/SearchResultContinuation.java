/*
 * Merges recursive child search results into one shared list. Mode 0 appends one child search's
 * files, and any other mode returns the list once all searches have finished.
 */
package drive;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public final class SearchResultContinuation implements Continuation<List, Object> {
	public final int mode;
	public final List out;

	public SearchResultContinuation(List out, int mode) {
		this.mode = mode;
		this.out = out;
	}

	@Override
	public Object then(Task task) throws IOException {
		switch (mode) {
			case 0:
				boolean success = task.isSuccessful();
				if (success && task.getResult() != null) {
					out.addAll((Collection) task.getResult());
					return null;
				} else {
					// Throwing here fails the task this continuation produces.
					throw new IOException("searchChildren() failed");
				}
			default:
				boolean success2 = task.isSuccessful();
				if (success2) {
					return out;
				} else {
					throw new IOException("searchChildren() failed");
				}
		}
	}
}
