package com.belrebex.framework.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrebex.napoleon_android.R;

import java.util.Arrays;

/**
 * The dialog for the engine's and the framework's prompts: a title, a message, the components,
 * a footer and a row of buttons. A button press reports the button's id and every component's
 * value to the listener.
 */
public class AlertDialogFragment extends ActiveDialog implements View.OnClickListener {

	public FragmentEventListener listener;
	public boolean actionPending;
	public Component[] components;
	public String title;
	public String message;
	public String footer;
	/**
	 * Buttons with a null label are not shown.
	 */
	public String[] buttonLabels;
	public int[] buttonIds;
	public Button[] buttons;
	public TextView titleView, messageView, footerView;

	/**
	 * Shows a prompt with up to two buttons: positive is id 1, negative id 2.
	 */
	public static AlertDialogFragment showDialog(Activity activity, FragmentEventListener listener, String title, String message, String positive, String negative) {
		return showDialog(0, activity, listener, title, message, null, new String[] {positive, negative}, new int[] {1, 2}, null);
	}

	public static AlertDialogFragment showFailureDialog(Activity activity, FragmentEventListener listener, String title, String message, String positive, String negative) {
		return showDialog(activity, listener, title, message, positive, negative);
	}

	/**
	 * Like showDialog, without a footer; tag is the fragment tag, when given.
	 */
	public static AlertDialogFragment show(int id, Activity activity, FragmentEventListener listener, String tag, String title, String message, String[] labels, int[] ids, Component[] components) {
		return showDialog(id, activity, listener, title, message, null, labels, ids, components, tag);
	}

	public static AlertDialogFragment showDialog(int id, Activity activity, FragmentEventListener listener, String title, String message, String footer, String[] labels, int[] ids, Component[] components) {
		return showDialog(id, activity, listener, title, message, footer, labels, ids, components, null);
	}

	public static AlertDialogFragment showDialog(int id, Activity activity, FragmentEventListener listener, String title, String message, String footer, String[] labels, int[] ids, Component[] components, String tag) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		fragment.listener = listener;
		fragment.title = title;
		fragment.message = message;
		fragment.footer = footer;
		fragment.buttonLabels = labels != null ? labels : new String[0];
		fragment.buttonIds = ids != null ? ids : new int[0];
		fragment.components = components != null ? components : new Component[0];
		fragment.setStyle(STYLE_NO_TITLE, R.style.feralDialogTheme);
		// Only the buttons close the dialog.
		fragment.setCancelable(false);
		fragment.register(id);
		fragment.show(activity.getFragmentManager(), tag != null ? tag : "alert_dialog");
		return fragment;
	}

	/**
	 * A progress dialog: percent below 0 is indeterminate, otherwise a fraction of the bar. Its one
	 * button sits in slot 2, the slot setButtonCommand changes.
	 */
	public static AlertDialogFragment create(int id, Activity activity, FragmentEventListener listener, float percent, String title, String message, String progressLabel, String buttonLabel, int buttonId) {
		ProgressBarComponent progress = new ProgressBarComponent();
		progress.mPercent = percent;
		progress.mTitle = progressLabel;
		return showDialog(id, activity, listener, title, message, null, new String[] {null, null, buttonLabel}, new int[] {0, 0, buttonId}, new Component[] {progress});
	}

	public static AlertDialogFragment showProgressDialog(int id, Activity activity, FragmentEventListener listener, float percent, String title, String message, String progressLabel, String buttonLabel, int buttonId) {
		return create(id, activity, listener, percent, title, message, progressLabel, buttonLabel, buttonId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alert_dialog, container, false);
		titleView = view.findViewById(R.id.alertTitle);
		messageView = view.findViewById(R.id.alertMessage);
		footerView = view.findViewById(R.id.alertFooter);
		setText(titleView, title);
		setText(messageView, message);
		setText(footerView, footer);

		ViewGroup componentLayout = view.findViewById(R.id.alertComponents);
		boolean tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		for (Component component : components) {
			View componentView = component.createView(inflater, componentLayout, this, getActivity(), tablet);
			if (componentView != null) {
				componentLayout.addView(componentView);
			}
		}

		ViewGroup buttonLayout = view.findViewById(R.id.alertButtons);
		buttons = new Button[buttonLabels.length];
		for (int i = 0; i < buttonLabels.length; i++) {
			if (buttonLabels[i] != null) {
				buttons[i] = new Button(inflater.getContext(), null, android.R.attr.buttonBarButtonStyle);
				buttons[i].setText(buttonLabels[i]);
				buttons[i].setOnClickListener(this);
				buttonLayout.addView(buttons[i]);
			}
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// One press at a time: the flag is cleared once the listener has run.
		if (actionPending) {
			return;
		}
		actionPending = true;
		Object[] values = new Object[components.length];
		for (int i = 0; i < components.length; i++) {
			values[i] = components[i].getReturnValue();
		}
		int button = buttonIds[Arrays.asList(buttons).indexOf(view)];
		view.post(new DialogCallbackTask(this, 0, button, values));
	}

	@Override
	public void setButtonEnable(int id, boolean enabled) {
		for (int i = 0; i < buttonIds.length; i++) {
			if (buttonIds[i] == id && buttons != null && buttons[i] != null) {
				buttons[i].setEnabled(enabled);
			}
		}
	}

	/**
	 * Gives the button in this slot another id.
	 */
	public void setButtonCommand(int slot, int id) {
		if (slot < buttonIds.length) {
			buttonIds[slot] = id;
		}
	}

	public void setTitle(String title) {
		this.title = title;
		setText(titleView, title);
	}

	public void setMessage(String message) {
		this.message = message;
		setText(messageView, message);
	}

	/**
	 * The explanation is the footer under the components.
	 */
	public void setExplanation(String explanation) {
		footer = explanation;
		setText(footerView, explanation);
	}

	/**
	 * Sets the title, explanation and percent of the index-th progress bar.
	 */
	public void update(String title, String explanation, float percent, int index) {
		for (Component component : components) {
			if (component.getType() == COMPONENT_PROGRESS_BAR && index-- == 0) {
				ComponentProgressBar progress = (ComponentProgressBar) component;
				progress.mTitle = title;
				progress.mExplanation = explanation;
				progress.mPercent = percent;
				if (progress.mView != null) {
					progress.updateViews();
				}
				return;
			}
		}
	}

	public void updateContent(String title, String explanation, float percent, int index) {
		update(title, explanation, percent, index);
	}

	public void updateProgress(String title, String explanation, float percent, int index) {
		update(title, explanation, percent, index);
	}

	/**
	 * Empty text hides the view. Before the view exists only the field is kept.
	 */
	public static void setText(TextView view, String text) {
		if (view != null) {
			view.setText(text);
			view.setVisibility(text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
