/*
 * Carries what one license check needs and turns its outcome into a call on a
 * LicenseCheckerCallback. A server response goes to the policy first, and the policy's allowAccess
 * verdict then picks allow or dontAllow, each given the same response code. An invalid response
 * bypasses the policy and is refused at once.
 */
package com.belrebex.framework;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.NullDeviceLimiter;
import com.google.android.vending.licensing.ResponseData;

public final class AccessCallbackHolder
{
    public final LicensePolicy validator;
    public final NullDeviceLimiter deviceLimiter;
    public final LicenseCheckerCallback callback;
    public final int nonce;
    public final String packageName;
    public final String versionCode;

    public AccessCallbackHolder(LicensePolicy validator, NullDeviceLimiter deviceLimiter, LicenseCheckerCallback callback, int nonce, String packageName, String versionCode)
    {
        this.validator = validator;
        this.deviceLimiter = deviceLimiter;
        this.callback = callback;
        this.nonce = nonce;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public final void handleInvalidResponse()
    {
        // The policy never sees this case, so its state stays as it was.
        this.callback.dontAllow(8119);
    }

    public final void handleResponse(int code, ResponseData data)
    {
        LicensePolicy validator = this.validator;
        // This must come before allowAccess, so the verdict is asked for only after the policy has
        // taken in this code and data.
        validator.processServerResponse(code, data);

        if (validator.allowAccess())
        {
            this.callback.allow(code);
        }
        else
        {
            this.callback.dontAllow(code);
        }
    }
}
