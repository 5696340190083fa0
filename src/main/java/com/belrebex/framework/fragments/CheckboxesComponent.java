/*
 * Builds the switch grid for a checkboxes dialog component and keeps the inherited arrays mValues,
 * mIsDisabled and mLabels in step with the rows on screen. createView inflates the layout, picks
 * one column when that is forced or when no item has an ID, and hands the grid to a
 * SwitchGridAdapter. Each setter writes its array entry first, then patches the visible row
 * through the SwitchViewHolder stored as that child's tag. getReturnValue hands back the mValues
 * array itself.
 */
package com.belrebex.framework.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belrebex.framework.layoutComponents.StaticGridView;
import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import java.util.Arrays;

public class CheckboxesComponent extends FeralCommonDialogInterface.ComponentCheckboxes
{
	public StaticGridView gridView;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, AlertDialogFragment dialog, Activity activity, boolean tablet)
	{
		View contentView = null;
		
		if (mLabels != null && mLabels.length > 0)
		{
			if (!mForceSingleColumn) {
				// noIds starts at 1 and is ANDed with 1 for each item whose ID is null or empty,
				// else 0, so it stays 1 only when every item lacks an ID. For example, IDs {null,
				// "a"} give 1 & 1 & 0 = 0 and the column count is left alone. mIDs must be at
				// least as long as mLabels.
				int noIds = 1;
				for (int i = 0; i < mLabels.length; i++) {
					noIds &= (mIDs[i] == null || mIDs[i].isEmpty()) ? 1 : 0;
				}
				if (noIds != 0) {
					mForceSingleColumn = true;
				}
			}
			contentView = inflater.inflate(R.layout.alert_switches, container, false);
			gridView = contentView.findViewById(R.id.gridSwitches);
			
			if (mForceSingleColumn == true) {
				gridView.setNumColumns(1);
			}
			
			SwitchGridAdapter grid = new SwitchGridAdapter(inflater, this, dialog);
			// The adapter gets this component as its change listener only when a callback ID is
			// set; with 0, switch changes are not reported here.
			if (mOnChangedCallbackID != 0) {
				grid.changeListener = this;
			}
			
			gridView.setFocusable(false);
			gridView.setAdapter(grid);
		}
		
		mDialog = dialog;
		mView = contentView;
		
		return contentView;
	}
	
	@Override
	public void setChecked(int index, boolean checked)
	{
		if (index < mValues.length)
		{
			mValues[index] = checked;
		}
		
		if (gridView != null)
		{
			// A null child means there is no view at that position, and only the stored value is
			// updated.
			View view = gridView.getChildAt(index);
			if (view != null && view.getTag() instanceof SwitchViewHolder)
			{
				SwitchCompat switchView = ((SwitchViewHolder) view.getTag()).switchView;
				if (switchView != null)
				{
					switchView.setChecked(checked);
				}
			}
		}
	}
	
	@Override
	public void setEnabled(int index, boolean enabled)
	{
		// Only disabling an item allocates or resizes mIsDisabled to the label count, so enabling
		// one while the array is null records nothing.
		if (!enabled)
		{
			if (mIsDisabled == null)
			{
				mIsDisabled = new boolean[mLabels.length];
			}
			else if (index < mIsDisabled.length)
			{
				mIsDisabled = Arrays.copyOf(mIsDisabled, mLabels.length);
			}
		}
		
		if (mIsDisabled != null && index < mIsDisabled.length)
		{
			mIsDisabled[index] = !enabled;
		}
		
		if (gridView != null)
		{
			View view = gridView.getChildAt(index);
			if (view != null && view.getTag() instanceof SwitchViewHolder)
			{
				SwitchViewHolder tag = (SwitchViewHolder) view.getTag();
				
				// A row with a switch has only the switch toggled, and the method returns; the
				// label view is touched only when the row has no switch.
				View switchView = tag.switchView;
				if (switchView != null)
				{
					switchView.setEnabled(enabled);
					return;
				}
				
				View labelView = tag.labelView;
				if (labelView != null)
				{
					labelView.setEnabled(enabled);
				}
			}
		}
	}
	
	@Override
	public void setLabel(int index, String label)
	{
		if (index < mLabels.length)
		{
			mLabels[index] = label;
			
			if (gridView != null)
			{
				View view = gridView.getChildAt(index);
				if (view != null && view.getTag() instanceof SwitchViewHolder)
				{
					SwitchViewHolder tag = (SwitchViewHolder) view.getTag();
					
					// SwitchCompat is a TextView subclass, so the switch itself carries the label
					// text when present.
					TextView labelView = tag.switchView;
					if (labelView != null)
					{
						labelView.setText(label);
						tag.switchView.requestLayout();
					}
					else
					{
						labelView = tag.labelView;
						if (labelView != null)
						{
							labelView.setText(label);
							tag.labelView.requestLayout();
						}
					}
					
					// Notifying the adapter lets it rebuild rows from the updated mLabels.
					SwitchGridAdapter grid = (SwitchGridAdapter) gridView.getAdapter();
					grid.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public Object getReturnValue()
	{
		return mValues;
	}
}
