package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.FragmentEventListener;
import com.belrebex.napoleon_android.R;

import java.util.LinkedList;
import java.util.TreeMap;

public final class ResourceTask implements Runnable {
    public final BillingManager manager;
    public final int value;
    public final Object argument;
    public final int mode;

    public ResourceTask(BillingManager manager, int value, Object argument, int mode) {
        this.manager = manager;
        this.value = value;
        this.argument = argument;
        this.mode = mode;
    }

    /**
     * Mode 0 takes a finished request off the queue for code value: the given callable, or the head
     * of the list when it is null. Any other mode, on the UI thread, shows the billing dialog with
     * the string value (0 = the processing text) and stores it in the manager; a listener in
     * argument gets a Continue button.
     */
    public final void run() {
        BillingManager manager = this.manager;
        switch (this.mode) {
            case 0:
                TreeMap queuedByCode = manager.queuedByCode;
                manager.mapLock.writeLock().lock();
                try {
                    LinkedList list = (LinkedList)queuedByCode.get(this.value);
                    if (list != null) {
                        if (this.argument != null) {
                            list.remove(this.argument);
                        } else if (!list.isEmpty()) {
                            list.removeFirst();
                        }
                        if (list.isEmpty()) {
                            queuedByCode.remove(this.value);
                        }
                    }
                } finally {
                    manager.mapLock.writeLock().unlock();
                }
                break;
            default:
                GameActivity activity = manager.activity;
                FragmentEventListener listener = (FragmentEventListener)this.argument;
                String message = activity.getResources().getString(this.value != 0 ? this.value : R.string.RemoteResources_Processing);
                String button = listener != null ? activity.getResources().getString(R.string.GenericUI_Continue) : null;
                manager.dialog = AlertDialogFragment.showDialog(activity, listener, null, message, button, null);
        }
    }
}
