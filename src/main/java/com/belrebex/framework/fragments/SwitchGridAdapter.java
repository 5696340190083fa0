/*
 * Binds each label of a CheckboxesComponent to a recycled row view whose SwitchViewHolder tag
 * keeps the row's position. The component's arrays are read on every bind, and a toggle writes
 * back into mValues through that position.
 */
package com.belrebex.framework.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

/**
 * The rows of a CheckboxesComponent. A toggle is stored in the component's values and, with a
 * change listener, reported to the engine at once.
 */
public class SwitchGridAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	public final LayoutInflater inflater;
	public final CheckboxesComponent component;
	public final AlertDialogFragment dialog;
	/**
	 * Null means a toggle only updates the stored values.
	 */
	public CheckboxesComponent changeListener;

	public SwitchGridAdapter(LayoutInflater inflater, CheckboxesComponent component, AlertDialogFragment dialog) {
		this.inflater = inflater;
		this.component = component;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return component.mLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return component.mLabels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is a switch only when its id is non-null and non-empty; otherwise it is a plain
		// label.
		String id = component.mIDs[position];
		boolean isSwitch = id != null && !id.isEmpty();
		SwitchViewHolder holder = convertView != null ? (SwitchViewHolder) convertView.getTag() : null;
		// A recycled view is reused only when its kind matches the row, so a label view offered
		// for a switch row is replaced.
		if (holder == null || (holder.switchView != null) != isSwitch) {
			holder = new SwitchViewHolder();
			if (isSwitch) {
				holder.switchView = new SwitchCompat(inflater.getContext());
				convertView = holder.switchView;
			} else {
				holder.labelView = new TextView(inflater.getContext());
				convertView = holder.labelView;
			}
			convertView.setTag(holder);
		}
		// Updated on every bind so a reused switch reports the row it now shows.
		holder.position = position;
		boolean[] disabled = component.mIsDisabled;
		// A row is enabled when there is no disabled array, the array is shorter than the
		// position, or its flag is false; with two flags, row 2 is enabled.
		boolean enabled = disabled == null || position >= disabled.length || !disabled[position];
		if (isSwitch) {
			// Detached while bound, so the binding is not taken for a toggle.
			holder.switchView.setOnCheckedChangeListener(null);
			holder.switchView.setText(component.mLabels[position]);
			// Rows past the end of mValues show unchecked.
			holder.switchView.setChecked(position < component.mValues.length && component.mValues[position]);
			holder.switchView.setEnabled(enabled);
			holder.switchView.setOnCheckedChangeListener(this);
		} else {
			holder.labelView.setText(component.mLabels[position]);
			holder.labelView.setEnabled(enabled);
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int position = ((SwitchViewHolder) button.getTag()).position;
		// Values shorter than the labels are not extended; the toggle is still reported below.
		if (position < component.mValues.length) {
			component.mValues[position] = checked;
		}
		if (changeListener != null) {
			// The dialog's id and the listener's callback id tell the engine which checkbox group
			// changed.
			FeralCommonDialogInterface.nativeCheckboxesChanged(dialog.dialogId, changeListener.mOnChangedCallbackID, position, checked);
		}
	}
}
