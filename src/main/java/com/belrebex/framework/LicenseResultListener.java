/*
 * Receives the licensing service's reply over Binder for one request. Construction posts a timeout
 * runnable to the connection's handler thread, due 10 seconds later, and verifyLicense moves the
 * reply onto that same thread. A transaction with code 1 first has its parcel passed to native
 * startup code.
 */
package com.belrebex.framework;

import android.os.Parcel;
import android.os.RemoteException;

import app.dispatch.ActionRunnable;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.android.vending.licensing.ILicenseResultListener;

public final class LicenseResultListener extends ILicenseResultListener.Stub {
    public final LicenseServiceConnection owner;
    public final AccessCallbackHolder request;
    public final ActionRunnable timeoutTask;

    public LicenseResultListener(LicenseServiceConnection owner, AccessCallbackHolder request) {
        this.owner = owner;
        this.request = request;
        this.timeoutTask = new ActionRunnable(this, 10);
        owner.handler.postDelayed(this.timeoutTask, 10_000L);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            ((GameActivity) this.owner.host).getClass();
            FeralGameActivityInterface.nativeStartupState(4874L, data);
            // The parcel is rewound so the stub reads it from the start.
            data.setDataPosition(0);
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final void verifyLicense(int responseCode, String signedData, String signature) {
        this.owner.handler.post(new TaskRunnable2(this, responseCode, signedData, signature));
    }
}
