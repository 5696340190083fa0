/*
 * Keeps searches for the same name under the same folder from running side by side, using the
 * shared lookup cache as both record and monitor. A caller that finds no entry, or a failed one,
 * claims the key and runs the search. A caller that finds one in progress waits and rechecks. A
 * found folder goes into the parent's name cache and into results.
 */
package drive;

import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LookupWaiter implements Callable {

	public final DriveFolder folder;
	public final Pair key;
	public final SearchTask creator;
	public final String name;
	public final ArrayList results;

	public LookupWaiter(DriveFolder folder, Pair key, SearchTask creator, String name, ArrayList results) {
		this.folder = folder;
		this.key = key;
		this.creator = creator;
		this.name = name;
		this.results = results;
	}

	@Override
	public Object call() throws IOException, InterruptedException {
		while (true) {
			synchronized (DriveStorage.LOOKUP_CACHE) {
				var result = DriveStorage.LOOKUP_CACHE.get(key);
				// A missing entry is handled like a failed one, so the first caller for a key
				// starts the search.
				if (result == null) {
					result = new Pair<LocateState, DriveFolder>(LocateState.CouldNotBeCreatedOrLocated, null);
				}
				try {
					switch (result.first) {
						case IsInDrive:
							return processExistingFolder(result.second);
						case CouldNotBeCreatedOrLocated:
							// No lookup of this folder is running, so this thread does it
							DriveStorage.LOOKUP_CACHE.put(key, new Pair(LocateState.WillBeCreatedOrLocated, null));
							// The search runs while the monitor is held, so other callers block on
							// entering until it returns.
							return creator.call();
						case WillBeCreatedOrLocated:
						case IsBeingCreatedOrLocated:
							break;
					}
					// Another lookup of this folder is running; wait for its outcome
					DriveStorage.LOOKUP_CACHE.wait();
				} catch (Exception e) {
					// Any failure, including an interrupted wait, marks the key failed and wakes
					// all waiters so one can retry, before the exception propagates.
					DriveStorage.LOOKUP_CACHE.put(key, new Pair(LocateState.CouldNotBeCreatedOrLocated, null));
					DriveStorage.LOOKUP_CACHE.notifyAll();
					throw e;
				}
			}
		}
	}

	private List processExistingFolder(DriveFolder child) {
		if (child != null) {
			folder.childrenByName.put(child.name, child);
			if (name == null || name.isEmpty() || child.name.equals(name)) {
				results.add(child);
			}
			return results;
		} else {
			// With no folder stored, every cached folder whose key names this folder as parent is
			// gathered, still under the cache's monitor.
			for (Pair<String, String> key2 : DriveStorage.LOOKUP_CACHE.keySet()) {
				if (key2.second.equals(folder.folderId)) {
					var result2 = DriveStorage.LOOKUP_CACHE.get(key2);
					child = result2.second;
					if (child != null) {
						folder.childrenByName.put(child.name, child);
						if (name == null || name.isEmpty() || child.name.equals(name)) {
							results.add(child);
						}
					}
				}
			}

			return results;
		}
	}
}
