/*
 * Receives billing query results for a BillingManager. onProductDetails wraps each returned
 * product and stores it by SKU, but only on response code 0. It then hands the array, or null on
 * failure, to native code, posts callback 100 and queues a refresh. deliverResult serves
 * BillingClientWrapper's blocking purchase query: it stores a QueryResult under lock and notifies
 * the waiting thread. That use passes a null owner, so onProductDetails needs an instance made
 * with a real owner.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralBillingClientAPIInterface;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.util.ArrayList;
import java.util.List;

import billing.BillingResult;
import billing.DetailsListener;
import billing.ProductInfo;
import billing.PurchasesQueryListener;

// Receives product details query results and registers them in the SKU map.
public final class ProductDetailsCallback extends FeralBillingClientAPIInterface implements DetailsListener, PurchasesQueryListener
{
    public final BillingManager owner;
    public model.QueryResult result;
    /**
     * Guards result. The waiter checks result in a loop under this lock, so a delivery that lands
     * before waiting starts is not lost.
     */
    public final Object lock = new Object();

    public ProductDetailsCallback(BillingManager owner)
    {
        super(0);
        this.owner = owner;
    }

    public final void onProductDetails(BillingResult billingResult, r2.l_2 productDetailsResult)
    {
        List<ProductInfo> productDetailsList = (List<ProductInfo>)productDetailsResult.c;

        ArrayList<FeralBillingClientAPI.SkuDetails> skuDetailsList = new ArrayList();

        for (ProductInfo detail : productDetailsList)
        {
            FeralBillingClientAPI.SkuDetails sku = new FeralBillingClientAPI.SkuDetails(detail);
            skuDetailsList.add(sku);
        }

        BillingManager billingManager = this.owner;

        BillingManager.describeResult(billingResult);
        boolean success = billingResult.responseCode == 0;

        if (success)
        {
            // A repeated SKU overwrites the earlier entry in the map.
            for (FeralBillingClientAPI.SkuDetails details : skuDetailsList)
            {
                String productId = details.details.sku;
                billingManager.skuDetailsMap.put(productId, details);
            }
        }

        // Native code gets null for any non-zero response code, even if some details were
        // returned.
        FeralGoogleBillingServicesInterface.nativeProductDetails(success
                ? skuDetailsList.toArray(new FeralBillingClientAPI.SkuDetails[0]) : null);

        billingManager.postCallback(100, null);

        billingManager.queueRefresh();
    }

    public final void deliverResult(BillingResult billingResult, List items)
    {
        // The client's purchases are wrapped, as the purchases-updated path wraps them.
        ArrayList purchases = new ArrayList(items.size());
        for (Object purchase : items)
        {
            purchases.add(new FeralBillingClientAPI.Purchase((com.android.billingclient.api.Purchase)purchase));
        }
        synchronized (lock)
        {
            this.result = new model.QueryResult(billingResult, purchases);
            lock.notify();
        }
    }
}
