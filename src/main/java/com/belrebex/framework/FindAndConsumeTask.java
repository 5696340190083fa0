/*
 * Finds an owned purchase to consume and starts consuming it through the billing client. The first
 * purchase in ownedPurchases whose first SKU equals the product id is taken, provided its token
 * equals the requested token when one was given. On a match, the consume request carries that
 * token and a ContinuationCallback handles the outcome. With no match, native code is told at
 * once, with null and false. evaluate returns false while a consume is in flight and true when
 * nothing was started.
 */
package com.belrebex.framework;

import app.tasks.ContinuationCallback;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.util.ArrayList;

// Finds an owned purchase matching the given product and consumes it.
public final class FindAndConsumeTask extends InvertingCallable
{
    public final BillingManager owner;
    public final String productId;
    public final String purchaseToken;

    public FindAndConsumeTask(BillingManager owner, String productId, String purchaseToken)
    {
        super();
        this.owner = owner;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final boolean evaluate()
    {
        BillingManager billingManager = this.owner;
        String consumeProductId = this.productId;

        ArrayList ownedPurchases = billingManager.ownedPurchases;
        int count = ownedPurchases.size();

        String matchingPurchaseToken = null;

        for (int i = 0; i < count; ++i)
        {
            FeralBillingClientAPI.Purchase purchase = (FeralBillingClientAPI.Purchase) ownedPurchases.get(i);

            String purchaseToken = purchase.getPurchaseToken();
            String firstSkuId = BillingManager.firstSku(purchase);

            // Example: with purchases [A/tok1, A/tok2] and requested token tok2, the first is
            // skipped and tok2 is chosen; with a null token, tok1 is taken.
            boolean isMatchingSku = firstSkuId.equals(consumeProductId);
            if (isMatchingSku)
            {
                String requestedPurchaseToken = this.purchaseToken;
                boolean hasMatchingTokenIfProvided = true;
                if (requestedPurchaseToken != null)
                {
                    hasMatchingTokenIfProvided = requestedPurchaseToken.equals(purchaseToken);
                }
                if (hasMatchingTokenIfProvided)
                {
                    matchingPurchaseToken = purchaseToken;
                    break;
                }
            }
        }

        boolean consumeInProgress = matchingPurchaseToken != null;
        if (consumeInProgress)
        {
            androidx.emoji2.text.q_2 consumeParams = new androidx.emoji2.text.q_2(5);
            // Only the matched token is put on the params; the product id travels separately to
            // the listener.
            consumeParams.b = matchingPurchaseToken;

            BillingClientWrapper client = billingManager.billingSession;

            ContinuationCallback listener = new ContinuationCallback(this, 3, consumeProductId, this);

            client.billingClient.G(consumeParams, listener);
        }
        else
        {
            FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted(consumeProductId, null, false);
        }
        // False means the listener will finish the work; true means completion was already
        // reported.
        return !consumeInProgress;
    }
}
