/*
 * Timer task that completes a pending purchase, looked up by token, through the BillingManager
 * held by owner.owner.
 */
package com.belrebex.framework;

import java.util.TimerTask;

public final class PurchaseRetryTask extends TimerTask {
    public final BackgroundTask owner;
    public final String purchaseToken;

    public PurchaseRetryTask(BackgroundTask owner, String purchaseToken) {
        this.owner = owner;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final void run() {
        FeralBillingClientAPI.Purchase purchase = ((BillingManager) owner.owner).findPurchaseByToken(purchaseToken);
        // Returns early only when the purchase is found with a state other than 0; a purchase that
        // is missing or has state 0 goes on to finishPendingPurchase.
        if (purchase != null && purchase.getPurchaseState() != 0)
            return;

        ((BillingManager) owner.owner).finishPendingPurchase(purchaseToken);
    }
}
