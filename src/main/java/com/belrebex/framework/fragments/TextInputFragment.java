package com.belrebex.framework.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.belrebex.napoleon_android.R;

/**
 * The full-screen input: the game draws the text, so the editor is invisible and every change
 * goes to the engine as it is typed.
 */
public class TextInputFragment extends BaseInputFragment implements TextWatcher {

	/**
	 * Set from the input flags 0x2 and 0x10.
	 */
	public boolean optionBit1;
	public boolean optionBit4;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.feralTextInputTheme);
		editText = new InvisibleEditText(dialog.getContext(), null);
		dialog.setContentView(editText);
		setupEditText(dialog);
		editText.addTextChangedListener(this);
		return dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		sendResult(text.toString(), false);
	}
}
