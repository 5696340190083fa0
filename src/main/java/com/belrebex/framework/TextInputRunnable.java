/*
 * Opens a text input dialog on a GameActivity. Any dialog already open is closed first. A new
 * TextInputController is then paired with either a fullscreen TextInputFragment or an EditFragment
 * that shows a prompt. The fragment is configured from the constructor values, linked with the
 * controller and activity, and shown.
 */
package com.belrebex.framework;

import android.os.LocaleList;

import com.belrebex.framework.fragments.BaseInputFragment;
import com.belrebex.framework.fragments.EditFragment;
import com.belrebex.framework.fragments.InputDialogFragment;
import com.belrebex.framework.fragments.TextInputFragment;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.common.base.Strings;

import textinput.TextInputController;

public final class TextInputRunnable implements Runnable {
	public final GameActivity activity;
	public final String text;
	public final boolean fullscreen;
	public final int inputType;
	public final int flags;
	public final boolean singleLine;
	public final String initialText;
	public final int maxLength;

	public TextInputRunnable(GameActivity activity, String text, boolean fullscreen, int inputType, int flags, boolean singleLine, String initialText, int maxLength) {
		this.activity = activity;
		this.text = text;
		this.fullscreen = fullscreen;
		this.inputType = inputType;
		this.flags = flags;
		this.singleLine = singleLine;
		this.initialText = initialText;
		this.maxLength = maxLength;
	}

	@Override
	public final void run() {
		// Only one input dialog is kept at a time; an existing controller means its dialog is
		// hidden before the new one replaces it.
		if (activity.textInputController != null) {
			activity.hideTextInputDialog();
		}

		String prompt = text;
		// A null or empty text falls back to the text_input_label string, and only the
		// non-fullscreen EditFragment displays this prompt.
		if (Strings.isNullOrEmpty(prompt)) {
			prompt = activity.getString(R.string.text_input_label);
		}

		LocaleList localeList = activity.localeList;
		TextInputController controller = new TextInputController();
		controller.activity = activity;
		InputDialogFragment renderer;
		if (fullscreen) {
			TextInputFragment fullscreenFragment = new TextInputFragment();
			renderer = fullscreenFragment;
			// Bits 0x2 and 0x10 of flags set the two option fields of the fullscreen fragment;
			// flags also goes into computeInputType along with inputType.
			if ((flags & 2) != 0) {
				fullscreenFragment.optionBit1 = true;
			}
			if ((flags & 0x10) != 0) {
				fullscreenFragment.optionBit4 = true;
			}
		} else {
			EditFragment editFragment = new EditFragment(0);
			editFragment.setMessage(prompt);
			renderer = editFragment;
		}
		renderer.setController(controller);
		renderer.setInputFlags(TextInputController.computeInputType(inputType, flags));
		renderer.setSingleLine(singleLine);
		renderer.setMaxLength(maxLength);
		renderer.setLocale(localeList);

		// A null initialText leaves the field with whatever content the fragment starts with.
		if (initialText != null) {
			renderer.setText(initialText, activity);
		}

		// The controller and the dialog now refer to each other, and storing the controller on the
		// activity lets the next run find and hide this dialog.
		controller.dialog = renderer;
		activity.textInputController = controller;

		BaseInputFragment baseFragment = (BaseInputFragment) controller.dialog;
		if (baseFragment instanceof TextInputFragment) {
			((TextInputFragment) baseFragment).activity = activity;
		} else {
			((EditFragment) baseFragment).activity = activity;
		}

		// Only the windowed dialog reports the overlay to the native side before it is shown.
		if (!fullscreen) {
			FeralGameActivityInterface.nativeOverlayUpdated(true);
		}

		controller.dialog.show(activity.getFragmentManager(), "text_input");
	}
}
