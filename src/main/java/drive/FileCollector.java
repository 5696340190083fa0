/*
 * Receives each file of a folder listing and builds a child folder in mode 0, or a file entry from
 * its app properties in any other mode. Every file is cached on the folder. Only files whose name
 * equals filter go to the output list, or all files when filter is null or empty.
 */
package drive;

import com.google.api.services.drive.model.File;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class FileCollector implements FileListener {
	public final int mode;
	public final DriveFolder folder;
	public final String filter;
	public final ArrayList out;

	public FileCollector(DriveFolder folder, String filter, ArrayList out, int mode) {
		this.mode = mode;
		this.folder = folder;
		this.filter = filter;
		this.out = out;
	}


	@Override
	public void onFile(File file) throws IOException {
		switch(mode) {
			case 0: process(file, out); break;
			default: tryParseFile(file, out); break;
		}
	}

	public void process(File file, ArrayList<DriveEntry> out) throws IOException {
		file.toPrettyString();
		DriveEntry entry = new DriveFolder(folder.storage, file.getId(), folder, file.getName());
		entry.syncState.set(SyncStatus.Success);
		var name = file.getName();
		if (filter == null || filter.isEmpty() || filter.equals(name)) {
			out.add(entry);
		}
		// The cache is keyed by name, so a later file with the same name replaces an earlier one
		// here while out keeps both.
		folder.childrenByName.put(name, entry);
	}

	private void tryParseFile(File file, ArrayList out) throws IOException {
		file.toPrettyString();
		// A file added by other means may have no app properties: its values are then null.
		Map<String, String> properties = file.getAppProperties() != null ? file.getAppProperties() : Collections.emptyMap();
		DriveItem item = new DriveFile(this.folder.storage, file.getId(), folder, file.getName(),
				properties.get("ETAG"), properties.get("SAVE_TYPE"), properties.get("LAST_SYNC"));
		var name = file.getName();
		if (Strings.isNullOrEmpty(filter) || filter.equals(name)) {
			out.add(item);
		}
		// This key matches the one DriveItem.markComplete removes: parentPath followed directly by
		// the name.
		folder.childrenById.put(item.parentPath + name, item);
	}

}
