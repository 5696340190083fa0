/*
 * A dialog built on request from fields the caller sets beforehand; onCreateDialog reads them
 * once, and its click handler only dismisses.
 */
package com.belrebex.framework.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrebex.framework.GameActivity;

/**
 * Shows an image in a dialog of the given theme. With dismissOnTouch a touch on it closes it.
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

	public GameActivity activity;
	public int style;
	public int iconRes;
	public boolean cancelable;
	public boolean dismissOnTouch;

	/**
	 * The argument is ignored.
	 */
	public ConfirmDialogFragment(int unused) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the activity field rather than getActivity(), so activity must be assigned before
		// the dialog is created.
		Dialog dialog = new Dialog(activity, style);
		ImageView image = new ImageView(dialog.getContext());
		image.setImageResource(iconRes);
		if (dismissOnTouch) {
			image.setOnClickListener(this);
		}
		dialog.setContentView(image);
		// Applied when the dialog is built, so changing cancelable afterwards has no effect on
		// this dialog.
		setCancelable(cancelable);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
