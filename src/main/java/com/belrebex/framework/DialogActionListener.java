/*
 * Handles a dialog button press by running the step chosen by actionId, reaching the activity and
 * its host through the LicenseServiceConnection held as dialogHost.listener. Ids 0, 1 and 3 end
 * the process, and 2 restarts the app through the host. Any other id reports a startup state to
 * native code.
 */
package com.belrebex.framework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belrebex.nativeframework.FeralGameActivityInterface;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final LicenseCallback dialogHost;
    public final int actionId;

    public DialogActionListener(LicenseCallback dialogHost, int actionId) {
        this.actionId = actionId;
        this.dialogHost = dialogHost;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LicenseCallback dialogHost = this.dialogHost;
        switch (actionId) {
            case 0:
                LicenseServiceConnection connection =
                        (LicenseServiceConnection) dialogHost.listener;
                Activity activity = connection.activity;
                String packageName = activity.getPackageName();
                // The store intent for this app's package is started before the process exits, so
                // it has already been dispatched when System.exit(0) runs.
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
                // finishAffinity closes this activity and those beneath it in the task with the
                // same affinity. System.exit(0) then ends the process, so the break after it is
                // never reached.
                activity.finishAffinity();
                System.exit(0);
                break;
            case 1:
                LicenseServiceConnection connection1 =
                        (LicenseServiceConnection) dialogHost.listener;
                Activity activity1 = connection1.activity;
                activity1.finishAffinity();
                System.exit(0);
                break;
            case 2:
                LicenseServiceConnection connection2 =
                        (LicenseServiceConnection) dialogHost.listener;
                connection2.host.restartApp();
                break;
            case 3:
                LicenseServiceConnection connection3 =
                        (LicenseServiceConnection) dialogHost.listener;
                Activity activity3 = connection3.activity;
                activity3.finishAffinity();
                System.exit(0);
                break;
            default:
                GameActivity gameActivity = (GameActivity) ((LicenseServiceConnection) dialogHost.listener).host;
                gameActivity.getClass();
                FeralGameActivityInterface.nativeStartupState(3L, null);
        }
    }
}
