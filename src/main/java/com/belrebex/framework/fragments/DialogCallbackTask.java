/*
 * Delivers a dialog event to the dialog's listener, dismisses the dialog when the listener returns
 * false, and clears the dialog's actionPending flag either way.
 */
package com.belrebex.framework.fragments;

public final class DialogCallbackTask implements Runnable {

	public final Object[] args;
	public final AlertDialogFragment dialog;
	public final int event;
	public final int buttonId;

	public DialogCallbackTask(AlertDialogFragment dialog, int event, int buttonId, Object[] args) {
		this.dialog = dialog;
		this.event = event;
		this.buttonId = buttonId;
		this.args = args;
	}

	@Override
	public void run() {
		if (!dialog.listener.handleFragmentEvent(dialog, event, buttonId, args)) {
			dialog.dismiss();
		}
		dialog.actionPending = false;
	}
}
