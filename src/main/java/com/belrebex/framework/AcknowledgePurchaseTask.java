package com.belrebex.framework;

// Sends the token of a purchase to the billing client.
public final class AcknowledgePurchaseTask extends InvertingCallable
{
    public final BillingManager owner;
    public final FeralBillingClientAPI.Purchase purchase;
    public final String productId;
    public final String purchaseToken;

    public AcknowledgePurchaseTask(BillingManager owner, FeralBillingClientAPI.Purchase purchase, String productId, String purchaseToken)
    {
        super();
        this.owner = owner;
        this.purchase = purchase;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final boolean evaluate()
    {
        FeralBillingClientAPI.Purchase purchase = this.purchase;
        BillingManager.firstSku(purchase);
        purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        // A null token throws before the billing client is called.
        if (purchaseToken == null)
        {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        androidx.emoji2.text.q_2 acknowledgeParams = new androidx.emoji2.text.q_2(4);
        acknowledgeParams.b = purchaseToken;

        BillingClientWrapper session = this.owner.billingSession;

        // The product id and token travel with the purchase to the listener that handles the
        // acknowledge result.
        FileReadContinuation listener = new FileReadContinuation(this, this.productId, this.purchaseToken, purchase);
        session.billingClient.F(acknowledgeParams, listener);
        // Always returns true immediately; the acknowledge outcome arrives through the listener.
        return true;
    }
}
