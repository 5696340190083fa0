/*
 * Outcome of the latest Drive operation on an entry or item.
 */
package drive;

public enum SyncStatus {
	Success, GenericError, ServerError, AuthPermissions, RateLimited, Missing,
}
