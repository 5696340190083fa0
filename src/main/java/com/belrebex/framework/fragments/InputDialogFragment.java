/*
 * Holds the input settings that the subclasses apply to their editor when the dialog is created.
 */
package com.belrebex.framework.fragments;

import android.app.DialogFragment;
import android.os.LocaleList;

import com.belrebex.framework.GameActivity;

import textinput.TextInputController;

/**
 * The settings of a text input, given before it is shown.
 */
public abstract class InputDialogFragment extends DialogFragment {

	/**
	 * Compared in sendResult with the activity's current controller, which is cleared only when
	 * they match.
	 */
	public TextInputController controller;
	/**
	 * An android.text.InputType value.
	 */
	public int inputFlags;
	public boolean singleLine;
	/**
	 * 0 or less: no limit.
	 */
	public int maxLength;
	/**
	 * Given with inputFlags to the LocaleInputFilter.
	 */
	public LocaleList locale;
	/**
	 * Put into the editor on creation, with the cursor placed after it.
	 */
	public String text;

	public void setController(TextInputController controller) {
		this.controller = controller;
	}

	public void setInputFlags(int inputFlags) {
		this.inputFlags = inputFlags;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setLocale(LocaleList locale) {
		this.locale = locale;
	}

	/**
	 * Keeps the text and, once the editor exists, also pushes it there.
	 */
	public abstract void setText(String text, GameActivity activity);
}
