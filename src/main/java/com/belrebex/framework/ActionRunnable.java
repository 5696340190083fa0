/*
 * Runs one of three deferred actions chosen by kind, and each branch casts target to its own type
 * and reads arg as its own parameter: a step signal for a cloud backup controller, classification
 * of a newly added input device, or a license problem dialog. Branches 0 and 1 hold the shared
 * lock of the target's class while they read or change its state. The third branch builds and
 * shows an AlertDialog whose buttons report back through DialogActionListener codes.
 */
package com.belrebex.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.belrebex.napoleon_android.R;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public ActionRunnable(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    public final void run() {
        // Only kinds 0 and 1 are matched explicitly. Any other kind falls through to the license
        // dialog, so target must then be a LicenseCallback or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                CloudBackupController controller = (CloudBackupController)this.target;
                int opid = this.arg;

                synchronized(CloudBackupController.lock) {
                    // Checked under the lock so that a controller already marked destroyed
                    // receives no further step signals.
                    if (!controller.destroyed) {
                        // Maps the operation id to a signal: arg 1 gives signal 1, and any other
                        // value (for example 0 or 5) gives signal 2.
                        int signalValue = 2;
                        if (opid == 1) {
                            signalValue = 1;
                        }

                        controller.onStepComplete(signalValue);
                    }
                }

                return;
            case 1:
                InputDeviceListener listener = (InputDeviceListener)this.target;
                int idx = this.arg;

                synchronized(InputDeviceListener.LOCK) {
                    // Only a device that is still pending and not yet connected gets classified,
                    // so the same index is never added to connectedDevices twice.
                    if (listener.pendingAdds.contains(idx) && !listener.connectedDevices.contains(idx)) {
                        int classification = listener.detectDeviceType(idx);
                        // Result 1 adds a gamepad, 2 a mouse and 3 a keyboard. Any other result
                        // leaves the device out of connectedDevices, and it is only dropped from
                        // the pending list.
                        switch(classification) {
                            case 1:
                                listener.connectedDevices.add(idx);
                                listener.addGamepad(idx);
                                break;
                            case 2:
                                listener.connectedDevices.add(idx);
                                listener.addMouse(idx);
                                break;
                            case 3:
                                listener.connectedDevices.add(idx);
                                listener.addKeyboard(idx);
                        }
                    }

                    // Runs whether or not the device was classified. It removes the first matching
                    // entry by its position, so each run clears at most one pending entry for this
                    // index.
                    int position = listener.pendingAdds.indexOf(idx);
                    if (position >= 0) {
                        listener.pendingAdds.remove(position);
                    }

                    return;
                }
            default:
                LicenseCallback callback = (LicenseCallback)this.target;
                int mode = this.arg;
                // The callback's listener must be a LicenseServiceConnection. Its activity
                // supplies both the themed context for the dialog and every string shown in it.
                Context activity = ((LicenseServiceConnection)callback.listener).activity;
                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.feralDialogTheme));
                // Mode 0 offers retry (listener code 2) or quit (code 3), and mode 1 offers the
                // store (code 0) or quit (code 1). Any other mode builds a dialog with no title or
                // message and only the neutral button.
                switch (mode) {
                    case 0:
                        dialog.setMessage(activity.getResources().getString(R.string.Activation_GoogleLicenceRetry))
                                .setTitle(activity.getResources().getString(R.string.Activation_GoogleLicenceValidationProblem))
                                .setCancelable(false)
                                .setPositiveButton(activity.getResources().getString(R.string.GenericUI_Retry),
                                        new DialogActionListener(callback, 2))
                                .setNegativeButton(activity.getResources().getString(R.string.GenericUI_QuitGameGeneric),
                                        new DialogActionListener(callback, 3));
                        break;
                    case 1:
                        dialog.setMessage(activity.getResources().getString(R.string.Activation_GooglePurchaseMessage))
                                .setTitle(activity.getResources().getString(R.string.Activation_GoogleLicenceInvalid))
                                .setCancelable(false)
                                .setPositiveButton(activity.getResources().getString(R.string.Activation_GooglePlayStore),
                                        new DialogActionListener(callback, 0))
                                .setNegativeButton(activity.getResources().getString(R.string.GenericUI_QuitGameGeneric),
                                        new DialogActionListener(callback, 1));
                        break;
                }

                // The support button is offered in every mode
                dialog.setNeutralButton(activity.getResources().getString(R.string.StockSpecificationAlerts_EmailSupport),
                        new DialogActionListener(callback, 4));
                // Showing a dialog creates views, so this branch has to run on the UI thread.
                dialog.show();
        }
    }
}
