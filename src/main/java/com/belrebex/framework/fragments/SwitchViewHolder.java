package com.belrebex.framework.fragments;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The tag of a checkbox row: a switch, or a plain label for a row without an id.
 */
public class SwitchViewHolder {
	public SwitchCompat switchView;
	public TextView labelView;
	public int position;
}
