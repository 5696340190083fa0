package com.belrebex.framework;

import com.belrebex.nativeframework.FeralBillingClientAPIInterface;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.util.ArrayList;
import java.util.List;

// Receives product details query results and registers them in the SKU map.
public final class ProductDetailsCallback extends FeralBillingClientAPIInterface
{
    public final BillingManager owner;
    /**
     * result and lock serve the blocking purchase query in BillingClientWrapper, where owner is
     * null.
     */
    public r2.s_2 result;
    public final Object lock = new Object();

    public ProductDetailsCallback(BillingManager owner)
    {
        super(0);
        this.owner = owner;
    }

    /**
     * On success, every product is stored under its id, replacing any earlier entry with the same
     * id. Native code gets the array, or null on failure. postCallback(100) and queueRefresh run
     * either way.
     */
    public final void onProductDetails(w2.e_2 billingResult, r2.l_2 productDetailsResult)
    {
        List<w2.h> productDetailsList = (List<w2.h>)productDetailsResult.c;

        ArrayList<FeralBillingClientAPI$SkuDetails> skuDetailsList = new ArrayList();

        for (w2.h detail : productDetailsList)
        {
            FeralBillingClientAPI$SkuDetails sku = new FeralBillingClientAPI$SkuDetails(detail);
            skuDetailsList.add(sku);
        }

        BillingManager billingManager = this.owner;

        BillingManager.describeResult(billingResult);
        boolean success = billingResult.a == 0;

        if (success)
        {
            for (FeralBillingClientAPI$SkuDetails details : skuDetailsList)
            {
                String productId = details.details.c;
                billingManager.skuDetailsMap.put(productId, details);
            }
        }

        FeralGoogleBillingServicesInterface.nativeProductDetails(success
                ? (FeralBillingClientAPI$SkuDetails[])skuDetailsList.toArray(new FeralBillingClientAPI$SkuDetails[0]) : null);

        billingManager.postCallback(100, null);

        billingManager.queueRefresh();
    }

    public final void deliverResult(w2.e_2 billingResult, List items)
    {
        synchronized (lock)
        {
            // notify wakes one waiter, which is enough for the one blocking call that owns this
            // callback.
            this.result = new r2.s_2(billingResult, items);
            lock.notify();
        }
    }
}
