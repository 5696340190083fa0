package drive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Lists the folder's files that match the queries and returns those named name, or all of them
 * when name is empty. A failure is recorded on the folder's syncState and rethrown.
 */
public final class FileQueryCallable implements Callable {
	public final DriveFolder folder;
	public final ArrayList queries;
	public final String name;

	public FileQueryCallable(DriveFolder folder, ArrayList queries, String name) {
		this.folder = folder;
		this.queries = queries;
		this.name = name;
	}

	@Override
	public Object call() throws IOException {
		ArrayList files = new ArrayList();
		try {
			folder.queryChildren(queries, new FileCollector(folder, name, files, 1));
		} catch (IOException e) {
			folder.syncState.set(DriveStorage.toSyncStatus(e));
			throw e;
		}
		return files;
	}
}
