/*
 * Shows a date picker in a common dialog and reports the chosen date as one packed int.
 */
package com.belrebex.framework.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

public class DatePickerComponent extends FeralCommonDialogInterface.ComponentDatePicker
{
	public DatePicker datePicker;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, AlertDialogFragment dialog, Activity activity, boolean tablet)
	{
		View contentView = inflater.inflate(R.layout.alert_date_picker, container, false);
		datePicker = contentView.findViewById(R.id.datePicker);
		mDialog = dialog;
		mView = contentView;
		
		return contentView;
	}
	
	@Override
	public Object getReturnValue()
	{
		// Before createView has run there is no picker, so 0 is returned.
		if (datePicker == null)
		{
			return 0;
		}
		
		// Day in the low byte, month (1-based) in the next, year above
		mValue = datePicker.getDayOfMonth() | (datePicker.getMonth() + 1) << 8 | datePicker.getYear() << 16;
		
		return mValue;
	}
}
