/*
 * States of a folder lookup recorded in the shared lookup cache.
 */
package drive;

public enum LocateState {
	WillBeCreatedOrLocated, IsBeingCreatedOrLocated, CouldNotBeCreatedOrLocated, IsInDrive,
}
