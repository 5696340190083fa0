/*
 * The message is set before showing; onCreateDialog builds the dialog around a fresh editor, its
 * buttons end the input through sendResult, and every dismissal reports the overlay as closed.
 */
package com.belrebex.framework.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.belrebex.nativeframework.FeralGameActivityInterface;

/**
 * The windowed input: a prompt, the editor, OK and Cancel. While it is open the engine counts it
 * as an overlay.
 */
public class EditFragment extends BaseInputFragment implements DialogInterface.OnClickListener {

	public String message;

	/**
	 * The argument is ignored.
	 */
	public EditFragment(int unused) {
	}

	/**
	 * Read only in onCreateDialog, so it must be set before the dialog is created.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Made before the builder so setView can take it and setupEditText can configure it.
		editText = new EditText(getActivity());
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
		setupEditText(dialog);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK sends the typed text and Cancel sends null; both pass done as true, so the dialog is
		// dismissed.
		sendResult(which == DialogInterface.BUTTON_POSITIVE ? editText.getText().toString() : null, true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for OK, Cancel and a back-press cancel alike.
		FeralGameActivityInterface.nativeOverlayUpdated(false);
	}
}
