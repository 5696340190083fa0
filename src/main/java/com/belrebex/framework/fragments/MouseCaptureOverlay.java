package com.belrebex.framework.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belrebex.framework.GameActivity;

/**
 * A see-through window over the activity's dialogs that draws the mouse pointer the engine moves.
 * It takes no touches or keys, so the dialogs below still get them.
 */
public class MouseCaptureOverlay extends DialogFragment {

	public int theme;
	public Dialog dialog;
	public CaptureView captureView;

	public MouseCaptureOverlay(int unused) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), theme);
		captureView = new CaptureView(dialog.getContext());
		dialog.setContentView(captureView);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		return dialog;
	}

	/**
	 * Closes the overlay once the overlay dialog it draws over has gone.
	 */
	public void dismissCapture() {
		GameActivity activity = (GameActivity) getActivity();
		if (activity != null && activity.overlayDialog == null) {
			activity.mouseOverlay = null;
			dismiss();
		}
	}

	public static class CaptureView extends View {

		public final Paint paint;
		public float pointerX, pointerY;

		public CaptureView(Context context) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
		}

		/**
		 * Moves the pointer by the motion, kept inside the view.
		 */
		public void applyMotion(float deltaX, float deltaY) {
			pointerX = Math.max(0, Math.min(getWidth(), pointerX + deltaX));
			pointerY = Math.max(0, Math.min(getHeight(), pointerY + deltaY));
			invalidate();
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawCircle(pointerX, pointerY, 8f, paint);
		}
	}
}
