/*
 * Base for a cached file entry under a folder, holding its Drive metadata and a status that any
 * thread can read atomically.
 */
package drive;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DriveItem extends DriveNode {
	public String etag;
	public final String parentPath;
	public String lastSync;
	public final AtomicReference<SyncStatus> status = new AtomicReference<>(SyncStatus.Success);

	public DriveItem(DriveEntry parent, String name, String etag, String parentPath, String lastSync) {
		super(parent, name, true);
		this.etag = etag;
		this.parentPath = parentPath;
		this.lastSync = lastSync;
	}

	public final SyncStatus getStatus() {
		return status.get();
	}

	/**
	 * Drops this item from its parent's cached files once an operation on it is over.
	 */
	public final void markComplete() {
		// This uses the same parentPath + name key under which file listings cache the item.
		parent.removeCachedChild(parentPath, name);
	}

	@Override
	public final String getName() {
		// parentPath "saves" and name "slot1" give "saves/slot1"; an empty parentPath gives
		// "slot1".
		return parentPath.isEmpty() ? name : parentPath + "/" + name;
	}
}
