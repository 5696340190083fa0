/*
 * Shows a progress bar with optional title and explanation in a common dialog. The view fields are
 * set in createView, and updateViews copies mPercent, mTitle and mExplanation into them.
 */
package com.belrebex.framework.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

public class ProgressBarComponent extends FeralCommonDialogInterface.ComponentProgressBar
{
	public ProgressBar progressBar;
	public TextView titleView, explanationView;
	
	public void updateViews()
	{
		// A negative mPercent switches the bar to indeterminate mode.
		if (mPercent >= 0.0f)
		{
			progressBar.setIndeterminate(false);
			// mPercent is a fraction of the bar's maximum: 0.25 with a max of 100 gives progress
			// 25.
			progressBar.setProgress((int) (mPercent * progressBar.getMax()));
		}
		else
		{
			progressBar.setIndeterminate(true);
		}
		
		if (mTitle != null && !mTitle.isEmpty())
		{
			titleView.setText(mTitle);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			// Empty or null text also hides the view with GONE, so it takes no space.
			titleView.setText(null);
			titleView.setVisibility(View.GONE);
		}
		
		if (mExplanation != null && !mExplanation.isEmpty())
		{
			explanationView.setText(mExplanation);
			explanationView.setVisibility(View.VISIBLE);
		}
		else
		{
			explanationView.setText(null);
			explanationView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, AlertDialogFragment dialog, Activity activity, boolean tablet)
	{
		View contentView = inflater.inflate(R.layout.alert_progress, container, false);
		progressBar = contentView.findViewById(R.id.progressBar);
		titleView = contentView.findViewById(R.id.progressTitle);
		explanationView = contentView.findViewById(R.id.progressExplanation);
		
		if (tablet)
		{
			// On tablets the bar's padding is removed entirely.
			progressBar.setPadding(0, 0, 0, 0);
		}
		
		// updateViews needs all three views found above, so it must run after the lookups.
		updateViews();
		
		mDialog = dialog;
		mView = contentView;
		
		return contentView;
	}
	
	@Override
	public Object getReturnValue()
	{
		// This component reports no value.
		return null;
	}
}
