/*
 * Shows a spinner of mOptions with an optional label in a common dialog and reports the selected
 * index. With no options it reports the stored mValue.
 */
package com.belrebex.framework.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

public class SpinnerComponent extends FeralCommonDialogInterface.ComponentSpinner
{
	public Spinner spinner;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, AlertDialogFragment dialog, Activity activity, boolean tablet)
	{
		View contentView = inflater.inflate(R.layout.alert_spinner, container, false);
		// With no options the spinner field is never set, and getReturnValue returns mValue.
		if (mOptions.length > 0)
		{
			spinner = contentView.findViewById(R.id.selectionSpinner);
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, mOptions);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerAdapter);
			
			// Index 0 is the spinner's default, so the selection call is skipped for it; a nonzero
			// mValue must be a valid option index.
			if (mValue != 0)
			{
				spinner.setSelection(mValue);
			}
			
			// The label is only set up when options exist; otherwise it keeps its layout state.
			TextView labelView = contentView.findViewById(R.id.spinnerLabel);
			if (mLabel != null && !mLabel.isEmpty())
			{
				labelView.setVisibility(View.VISIBLE);
				labelView.setText(mLabel);
			}
			else
			{
				labelView.setVisibility(View.GONE);
			}
		}
		
		mDialog = dialog;
		mView = contentView;
		
		return contentView;
	}
	
	@Override
	public Object getReturnValue()
	{
		// The live selection takes priority over the initial mValue once the spinner exists.
		return spinner != null ? spinner.getSelectedItemPosition() : mValue;
	}
}
