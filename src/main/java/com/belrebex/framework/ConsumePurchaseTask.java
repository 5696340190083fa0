package com.belrebex.framework;

// Sends the token of a purchase to the billing client.
public final class ConsumePurchaseTask extends InvertingCallable
{
    public final BillingManager owner;
    public final FeralBillingClientAPI.Purchase purchase;
    public final String obfuscatedAccountId;
    public final String obfuscatedProfileId;

    public ConsumePurchaseTask(BillingManager owner, FeralBillingClientAPI.Purchase purchase, String obfuscatedAccountId, String obfuscatedProfileId)
    {
        super();
        this.owner = owner;
        this.purchase = purchase;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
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

        androidx.emoji2.text.q_2 consumeParams = new androidx.emoji2.text.q_2(4);
        consumeParams.b = purchaseToken;

        BillingClientWrapper session = this.owner.billingSession;

        // The account and profile ids travel with the purchase to the listener that handles the
        // consume result.
        FileReadContinuation listener = new FileReadContinuation(this, this.obfuscatedAccountId, this.obfuscatedProfileId, purchase);
        session.billingClient.F(consumeParams, listener);
        // Always returns true immediately; the consume outcome arrives through the listener.
        return true;
    }
}
