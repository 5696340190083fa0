package drive;

import com.belrebex.framework.CallbackAdapter;
import com.belrebex.framework.GameActivity;
import com.belrebex.framework.PlayGamesService;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import tasks.TaskExecutor;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * Submitted tasks run on one thread, in the order they were submitted.
 */
public final class DriveStorage extends TaskExecutor {
	public static final GsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
	/**
	 * Shared by all instances. Access is guarded by its own monitor.
	 */
	public static final LookupCache LOOKUP_CACHE = new LookupCache();
	/**
	 * Names the setting that points the client at another Drive server; unset, the library's
	 * default is used.
	 */
	public static final String ROOT_URL_SETTING = "belrebex.drive.rootUrl";

	public final boolean withTimeouts;
	public Drive drive;
	/** The access token the client was built with. */
	public String driveToken;

	public DriveStorage(GameActivity activity, boolean withTimeouts) {
		this.activity = activity;
		this.executor = Executors.newSingleThreadExecutor();
		this.drive = null;
		this.withTimeouts = withTimeouts;
	}

	/**
	 * Maps 500 and 502–504 to ServerError, 404 to Missing, 403 and 429 to RateLimited, and 401 to
	 * AuthPermissions. Other codes give GenericError. Non-HTTP errors also print the stack trace.
	 */
	public static SyncStatus toSyncStatus(IOException e) {
		SyncStatus type = SyncStatus.GenericError;
		if (e instanceof HttpResponseException ex) {
			int code = ex.getStatusCode();
			String message = ex.getStatusMessage();
			switch (code) {
				case 500:
					type = SyncStatus.ServerError;
					break;
				case 404:
					type = SyncStatus.Missing;
					break;
				case 502:
				case 503:
				case 504:
					type = SyncStatus.ServerError;
					break;
				case 429:
				case 403:
					type = SyncStatus.RateLimited;
					break;
				case 401:
					type = SyncStatus.AuthPermissions;
					break;
			}
		} else {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * The client is built with the access token current at that moment, and again once the player
	 * is authorized with a new token. It stays null while Drive is unavailable, so later calls
	 * retry.
	 */
	public boolean ensureDrive() {
		GameActivity activity = (GameActivity) this.activity;
		PlayGamesService service = activity.playGamesService;
		if (this.drive == null || service != null && service.hasDriveAccess() && !service.getAuthorizationData().getAccessToken().equals(this.driveToken)) {
			Drive newDrive = null;
			if (activity.isDriveAvailable() && service != null && service.hasDriveAccess()) {
				var data = service.getAuthorizationData();
				var accessToken = data.getAccessToken();
				this.driveToken = accessToken;
				var credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken(accessToken);
				var transport = new NetHttpTransport();
				var rootUrl = System.getProperty(ROOT_URL_SETTING, Drive.DEFAULT_ROOT_URL);

				if (!this.withTimeouts) {
					newDrive = new Drive.Builder(transport, JSON_FACTORY, credential).setRootUrl(rootUrl).setApplicationName(activity.getPackageName()).build();
				} else {
					// An extra request initializer wraps the credential and sets retries and timeouts.
					newDrive = new Drive.Builder(transport, JSON_FACTORY, credential).setRootUrl(rootUrl).setHttpRequestInitializer(new CallbackAdapter(credential, 9))
							.setApplicationName(activity.getPackageName()).build();
				}
			}

			drive = newDrive;
		}

		// Returns false when Drive is unavailable now, even if a client already exists.
		return activity.isDriveAvailable() && drive != null;
	}

}
