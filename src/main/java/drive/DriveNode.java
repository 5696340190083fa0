package drive;

/**
 * A folder or file in Drive. isItem is true for files.
 */
public abstract class DriveNode {
	public DriveEntry parent;
	public String name;
	public final boolean isItem;

	public DriveNode(DriveEntry parent, String name, boolean isItem) {
		this.parent = parent;
		this.name = name;
		this.isItem = isItem;
	}

	public abstract String getName();
}
