/*
 * Collects every listed file without a name filter. Mode 0 wraps each file as a child folder that
 * is only added to the output. Any other mode builds a file entry from its app properties, caches
 * it on the folder and adds it to the output.
 */
package drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class FileVisitor implements FileListener {
	public final int mode;
	public final DriveFolder folder;
	public final ArrayList out;

	public FileVisitor(DriveFolder folder, ArrayList out, int mode) {
		this.mode = mode;
		this.folder = folder;
		this.out = out;
	}


	@Override
	public void onFile(File file) throws IOException {
		switch(mode) {
			case 0: tryParseChildFolder(file, out); break;
			default: tryParseFile(file, out); break;
		}
	}

	private void tryParseChildFolder(File file, ArrayList out) throws IOException {
		file.toPrettyString();
		DriveFolder result = new DriveFolder(this.folder.storage, file.getId(), folder, file.getName());
		out.add(result);
	}

	private void tryParseFile(File file, ArrayList out) throws IOException {
		file.toPrettyString();
		// A file added by other means may have no app properties: its values are then null.
		Map<String, String> properties = file.getAppProperties() != null ? file.getAppProperties() : Collections.emptyMap();
		DriveItem item = new DriveFile(this.folder.storage, file.getId(), folder, file.getName(),
				properties.get("ETAG"), properties.get("SAVE_TYPE"), properties.get("LAST_SYNC"));
		// The entry is cached under parentPath + name, the key that createFile looks up and
		// markComplete removes.
		folder.childrenById.put(item.parentPath + file.getName(), item);
		out.add(item);
	}
}
