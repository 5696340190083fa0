package com.belrebex.framework;

import com.android.billingclient.api.Purchase;

import java.util.TimerTask;

public final class PurchaseRetryTask extends TimerTask {
    public final BackgroundTask owner;
    public final String productId;

    public PurchaseRetryTask(BackgroundTask owner, String sku) {
        this.owner = owner;
        productId = sku;
    }

    @Override
    public final void run() {
        // The pending purchase is finished unless a purchase is found with a state other than 0.
        // When no purchase is found, it is finished too.
        FeralBillingClientAPI.Purchase purchase = ((BillingManager) owner.owner).findPurchaseByToken(productId);
        if (purchase != null && purchase.getPurchaseState() != 0)
            return;

        ((BillingManager) owner.owner).finishPendingPurchase(productId);
    }
}
