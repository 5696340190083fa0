package com.belrebex.framework.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrebex.framework.GameActivity;
import com.belrebex.framework.LocaleInputFilter;
import com.belrebex.nativeframework.FeralGameActivityInterface;

import app.dispatch.DispatchRunnable;

/**
 * A text input with its editor. The engine gets the text through nativeTextInputResult: done is
 * false while typing, true when the input ends; a null text means it was cancelled.
 */
public abstract class BaseInputFragment extends InputDialogFragment implements TextView.OnEditorActionListener {

	public GameActivity activity;
	public EditText editText;

	/**
	 * Applies the settings to editText, which the subclass has just made, and opens the keyboard.
	 */
	public void setupEditText(Dialog dialog) {
		editText.setInputType(inputFlags);
		editText.setSingleLine(singleLine);
		LocaleInputFilter localeFilter = new LocaleInputFilter(inputFlags, locale);
		editText.setFilters(maxLength > 0
				? new InputFilter[] {localeFilter, new InputFilter.LengthFilter(maxLength)}
				: new InputFilter[] {localeFilter});
		if (text != null) {
			editText.setText(text);
			editText.setSelection(editText.length());
		}
		editText.setOnEditorActionListener(this);
		editText.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Before the editor exists the text is kept for it; afterwards it is set on the UI thread.
	 */
	@Override
	public void setText(String text, GameActivity activity) {
		this.text = text;
		if (editText != null) {
			activity.runOnUiThread(new DispatchRunnable(this instanceof TextInputFragment ? 8 : 9, this, text));
		}
	}

	public void sendResult(String text, boolean done) {
		FeralGameActivityInterface.nativeTextInputResult(text, done);
		if (done) {
			if (activity.textInputController == controller) {
				activity.textInputController = null;
			}
			dismiss();
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// A hardware Enter reports its down and its up; the input ends on the first.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			sendResult(view.getText().toString(), true);
		}
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		sendResult(null, true);
	}
}
