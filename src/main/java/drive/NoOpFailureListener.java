/*
 * Failure listener that ignores the exception it receives.
 */
package drive;

import com.google.android.gms.tasks.OnFailureListener;

public final class NoOpFailureListener implements OnFailureListener {

	@Override
	public void onFailure(Exception e) {

	}
}
