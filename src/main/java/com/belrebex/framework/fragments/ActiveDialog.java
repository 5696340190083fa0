package com.belrebex.framework.fragments;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

/**
 * A dialog the engine can reach by id while it is open. The registry is read from other threads,
 * so it is only touched under its own lock.
 */
public abstract class ActiveDialog extends FeralCommonDialogInterface {

	public static final SparseArray<ActiveDialog> dialogs = new SparseArray<>();

	public int dialogId;

	public static ActiveDialog getDialogByID(int id) {
		synchronized (dialogs) {
			return dialogs.get(id);
		}
	}

	public void register(int id) {
		dialogId = id;
		synchronized (dialogs) {
			dialogs.put(id, this);
		}
	}

	public void unregister() {
		synchronized (dialogs) {
			// A newer dialog may hold the same id by now.
			if (dialogs.get(dialogId) == this) {
				dialogs.remove(dialogId);
			}
		}
	}

	/**
	 * Callers close dialogs from worker threads too: the fragment itself is only touched on the UI
	 * thread.
	 */
	@Override
	public void dismiss() {
		unregister();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.dismiss();
		} else {
			new Handler(Looper.getMainLooper()).post(super::dismiss);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		unregister();
		super.onDismiss(dialog);
	}

	public abstract void setButtonEnable(int id, boolean enabled);
}
