package com.belrebex.framework.fragments;

public final class DialogCallbackTask implements Runnable {

	public final Object[] args;
	public final AlertDialogFragment dialog;
	public final int actionId;
	public final int value;

	public DialogCallbackTask(AlertDialogFragment dialog, int actionId, int value, Object[] args) {
		this.dialog = dialog;
		this.actionId = actionId;
		this.value = value;
		this.args = args;
	}

	@Override
	public void run() {
		Object[] args = this.args;
		AlertDialogFragment dialog = this.dialog;
		// A false return from the listener dismisses the dialog, and true keeps it open.
		if (!dialog.listener.handleFragmentEvent(dialog, actionId, value, args)) {
			dialog.dismiss();
		}
		// Cleared after the callback in both cases.
		dialog.actionPending = false;
	}
}
