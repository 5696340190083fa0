/*
 * Passes a mouse motion delta from a GameActivity to a capture overlay, creating and showing the
 * overlay the first time it is needed.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.MouseCaptureOverlay;
import com.belrebex.napoleon_android.R;

public final class MouseCaptureRunnable implements Runnable {
	public final GameActivity activity;

	public final float deltaX;
	public final float deltaY;

	public MouseCaptureRunnable(GameActivity activity, float deltaX, float deltaY) {
		this.activity = activity;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	@Override
	public final void run() {
		// Nothing happens unless a mouse is reported as connected and either an overlay dialog or
		// an existing mouse overlay is present.
		boolean motionToMouse = (activity.inputDeviceListener != null) && activity.inputDeviceListener.isMouseConnected();
		if (motionToMouse && (activity.overlayDialog != null || activity.mouseOverlay != null)) {
			// The overlay is created once and kept on the activity, so later runs reuse it.
			if (activity.mouseOverlay == null) {
				final MouseCaptureOverlay overlay = new MouseCaptureOverlay(0);
				overlay.theme = R.style.feralCaptureOverlay;
				overlay.show(activity.getFragmentManager(), "MouseOverlay");
				activity.mouseOverlay = overlay;
			}

			final MouseCaptureOverlay overlay = activity.mouseOverlay;
			// show() commits its fragment transaction later, so the views may not exist on the
			// first run; the delta is applied only when captureView and dialog are both set, and
			// is dropped otherwise.
			if (overlay.captureView != null && overlay.dialog != null) {
				overlay.captureView.applyMotion(deltaX, deltaY);
				overlay.dismissCapture();
			}
		}
	}
}
