package com.belrebex.framework;

import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

/**
 * Kind 1 answers a consume request for a SKU that was never added: native is told at once that
 * nothing was consumed.
 */
public final class ConsumeFailedTask implements Runnable {
    public final int kind;
    public final String sku;
    public final String token;

    public ConsumeFailedTask(int kind, String sku, String token) {
        this.kind = kind;
        this.sku = sku;
        this.token = token;
    }

    public final void run() {
        FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted(this.sku, null, false);
    }
}
