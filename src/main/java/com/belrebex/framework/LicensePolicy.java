package com.belrebex.framework;

import com.google.android.vending.licensing.ResponseData;

/**
 * Strict licence policy: access is allowed only while the last response was LICENSED. Nothing is
 * cached or carried over, and a retry is a refusal.
 */
public final class LicensePolicy
{
    /** The code a verified response from a licensed user is handed on with (see NullDeviceLimiter). */
    public static final int LICENSED = 256;

    private int lastResponse = 2584;

    public final void processServerResponse(int response, ResponseData data)
    {
        this.lastResponse = response;
    }

    public final boolean allowAccess()
    {
        return this.lastResponse == LICENSED;
    }
}
