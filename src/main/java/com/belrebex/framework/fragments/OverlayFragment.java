package com.belrebex.framework.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrebex.framework.GameActivity;
import com.belrebex.framework.FlagActionRunnable;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralOverlayInterface;

/**
 * Dialog fragment to emulate a sliding overlay menu.
 */
public class OverlayFragment extends FeralOverlayInterface implements View.OnClickListener, DialogInterface.OnKeyListener {

	// Constants
	public static final int DEFAULT_STATE = 0;

	public GameActivity activity;
	public View contentView;
	public Dialog dialog;
	public ColorDrawable backgroundDrawable;
	public GameActivity host;

	public final ArrayMap pendingCommands;
	public int backgroundAlpha;
	public int screenWidth;
	/**
	 * -1 means no tab is pending.
	 */
	public int pendingTab = -1;
	public float position;
	public boolean dialogShown;
	public boolean started;
	public boolean overlayOpen;
	public boolean tabRequested;

	/**
	 * Constructor.
	 */
	public OverlayFragment() {
		super(0);
		setFullScreen(true);
		// -1 means no position has been set yet. onStart hides the dialog while this holds.
		position = -1.0f;
		pendingCommands = new ArrayMap();
	}

	/**
	 * Request to animate the overlay to open based on given boolean.
	 * @param open true to open, false to close
	 */
	@Override
	public void animateOpen(boolean open) {
		// Start transition animation
		Activity activity = this.activity;
		if (activity != null) {
			// Runs on the UI thread. The request is dropped while detached, because activity is
			// then null.
			activity.runOnUiThread(new FlagActionRunnable(2, this, open));
		}
	}

	/**
	 * Request to move the overlay based on given position.
	 * @param position the position {@code x} along the long screen axis
	 */
	@Override
	public void animatePosition(final float position) {
		Activity activity = this.activity;
		if (activity != null) {
			activity.runOnUiThread(new OverlayPositionTask(this, position));
		}
	}

	/**
	 * Ends the animation based on the last position of the overlay menu.
	 *
	 * @param position The last position along the long screen axis {@code x}
	 */
	@Override
	public void animatePositionEnd(float position) {

		if (contentView != null) {
			/*
			 * The threshold for commit/cancel is the middle of the screen. If
			 * past 50% open, animate to fully open, otherwise animate to closed.
			 */
			boolean showMenu = position >= screenWidth / 2.0f;
			animateOpen(showMenu);
		} else {
			// 0 rather than -1, so the view created later starts fully hidden and onStart does not
			// hide the dialog.
			this.position = 0.0f;
		}
	}

	/**
	 * Shows the overlay with the transparent background first.
	 */
	public void showDialog() {
		if (!dialogShown) {
			GameActivity activity = this.activity;
			// The request is dropped when fragments cannot be shown. dialogShown stays false so a
			// later call can retry.
			if (activity != null && activity.canShowFragments) {
				show(activity.getFragmentManager(), "overlay");
				dialogShown = true;
			}
		}
	}

	public void hideDialog() {
		dialog.hide();
		// The hidden window stops taking focus and input-method focus, so input returns to the
		// game. openOverlay clears both flags.
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		if (pendingCommands.get(pendingTab) != null) {
			throw new ClassCastException();
		}
		// Native code is told only on a real open-to-closed change, and only when host is set.
		if (overlayOpen) {
			overlayOpen = false;
			if (host != null) {
				host.overlayDialog = null;
				FeralGameActivityInterface.nativeOverlayUpdated(false);
			}
		}
	}

	@Override
	public boolean isOverlayOpened() {
		return overlayOpen;
	}

	/**
	 * Updates the position of the contents and the opacity of the background.
	 *
	 * @param position the position along the width of the screen
	 */
	public void updatePosition(float position) {

		contentView.setTranslationX(position);

		// Calculate opacity of background
		float ratio = (position + screenWidth) / screenWidth;
		int newAlpha = (int) (backgroundAlpha * Math.min(ratio, 1.0f));
		backgroundDrawable.setAlpha(newAlpha);
	}

	public void openOverlay() {
		// Repeated opens are no-ops, so native code is notified once per opening.
		if (!overlayOpen) {
			overlayOpen = true;
			if (pendingCommands.get(pendingTab) != null) {
				throw new ClassCastException();
			}
			getDialog().show();
			Window window = getDialog().getWindow();
			if (window != null) {
				// Clearing both flags lets the shown dialog take focus and keyboard input.
				window.setFlags(0, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			if (host != null) {
				host.overlayDialog = dialog;
				FeralGameActivityInterface.nativeOverlayUpdated(true);
			}
		}
	}

	/**
	 * Attaches fragment to the activity in the foreground.
	 *
	 * @param context The context
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity must be a GameActivity, or this cast throws ClassCastException.
		activity = (GameActivity) getActivity();
	}

	@Override
	public void onClick(View view) {
		int resourceId = view.getId();
		if (resourceId == R.id.btnClose) {
			animateOpen(false);
		}
	}

	/**
	 * Callback to create the foundation for the overlay.
	 * This creates the dialog and adds a background to it.
	 *
	 * @param savedInstanceState saved instance state
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		GameActivity activity = this.activity;

		/*
		 * Only create the dialog if it hasn't been created already.
		 */
		if (dialog == null) {

			dialog = new Dialog(activity, R.style.feralAppTheme);

			Resources resources = getResources();

			/*
			 * Setup background for the overlay.
			 * The opacity is 0 initially.
			 */
			int backgroundColour = resources.getColor(R.color.feralOverlayBg, null);
			backgroundDrawable = new ColorDrawable(backgroundColour);
			// Starts fully transparent. backgroundAlpha keeps the colour's own alpha as the
			// fully-open target.
			backgroundDrawable.setAlpha(DEFAULT_STATE);

			// Store the colour's own opacity
			backgroundAlpha = Color.alpha(backgroundColour);

			Window dialogWindow = dialog.getWindow();

			// Set background to be partially transparent around contents
			if (dialogWindow != null) {
				dialogWindow.setBackgroundDrawable(backgroundDrawable);
			}

			dialog.setOnKeyListener(this);

			// Store the width for use in transitions
			Point size = new Point();
			// The width is read only once, when the dialog is created, and is not refreshed later.
			dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth = size.x;
		}

		return dialog;
	}

	/**
	 * This is the view that will appear in the overlay itself.
	 *
	 * @return The view to be displayed
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_feral_overlay, container, false);

		TextView title = contentView.findViewById(R.id.textTitle);
		contentView.findViewById(R.id.btnClose).setOnClickListener(this);

		if (savedInstanceState == null && !pendingCommands.isEmpty()) {
			Integer index = (Integer)pendingCommands.keySet().toArray()[0];
			if (pendingCommands.get(index) != null) {
				throw new ClassCastException();
			}
		}

		// Set initial position of contents relative to the left edge
		float xPosition = Math.max(position, 0);
		xPosition = -screenWidth + xPosition;
		updatePosition(xPosition);

		return contentView;
	}

	/**
	 * Called when the fragment is detached from the activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			animateOpen(false);
			// Back is consumed and closes the overlay by animation, instead of dismissing the
			// dialog.
			return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
		// Reset so that the next openOverlay shows the dialog and notifies native code.
		overlayOpen = false;
		// Hide the overlay if no position has been set yet
		if (position == -1.0f) {
			hideDialog();
		}
		// A tab requested before start is replayed once, then cleared.
		if (tabRequested) {
			int selectedTab = pendingTab;
			if (selectedTab != -1) {
				pendingTab = -1;
				showTab(selectedTab);
			}
		}
	}

	@Override
	public Object sendCommand(int id, int data, Object callback) {
		if (pendingCommands.get(id) != null) {
			throw new ClassCastException();
		}
		return null;
	}

	@Override
	public void showTab(int id) {
		if (started) {
			if (id != pendingTab && pendingCommands.get(id) != null) {
				throw new ClassCastException();
			}
			animateOpen(true);
		} else {
			// Before start, only the last requested tab is kept.
			tabRequested = true;
			pendingTab = id;
		}
	}
}
