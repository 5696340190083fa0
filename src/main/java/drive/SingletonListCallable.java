/*
 * Returns a one-element list holding the given node: immutable from the three-argument
 * constructor, mutable from the one-argument one.
 */
package drive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SingletonListCallable implements Callable {

	public final int mode;
	public final DriveNode item;

	public SingletonListCallable(String parentPath, String name, DriveItem item) {
		this.mode = 0;
		this.item = item;
	}

	public SingletonListCallable(DriveNode item) {
		this.mode = 1;
		this.item = item;
	}

	@Override
	public Object call() {
		switch(mode) {
			case 0: return loadSingle(item);
			default: return loadFullList(item);
		}
	}

	private List loadSingle(DriveNode item) {
		return Collections.singletonList(item);
	}

	private ArrayList loadFullList(DriveNode item) {
		var fullList = new ArrayList<DriveNode>();
		// An ArrayList lets callers add to it later, as ChildSearchContinuation does with
		// collected when overwrite is off.
		fullList.add(item);
		return fullList;
	}

}
