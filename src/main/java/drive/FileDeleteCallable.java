package drive;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Deletes the file in Drive. A failure is recorded on the file's status and rethrown.
 */
public final class FileDeleteCallable implements Callable {
	public final DriveFile file;

	public FileDeleteCallable(DriveFile file) {
		this.file = file;
	}

	@Override
	public Object call() throws IOException {
		file.status.set(SyncStatus.Success);
		try {
			file.service.drive.files().delete(file.driveId).execute();
			return null;
		} catch (IOException e) {
			file.status.set(DriveStorage.toSyncStatus(e));
			throw e;
		}
	}
}
