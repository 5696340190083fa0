/*
 * Runs one of two billing steps for a BillingManager, picked by mode. Mode 0 takes a list of
 * product ids and sends an in-app product details query, with a new ProductDetailsCallback that
 * fills the manager's SKU map. Any other mode takes a product id and looks up its cached details.
 * It records the pending SKU and this task on the manager, builds launch params and starts the
 * purchase flow. Failures before or at launch end the purchase through completePurchase with a
 * code; a launch with code 0 leaves it open.
 */
package com.belrebex.framework;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbg;
import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import billing.BillingResult;
import billing.ProductInfo;

// Mode 0 requests in-app product details; otherwise launches the billing flow for a product id.
public final class PurchaseFlowTask extends InvertingCallable
{
    public final int mode;
    public final BillingManager owner;
    /**
     * A List of product ids in mode 0, and a String product id in any other mode.
     */
    public final Object payload;

    public PurchaseFlowTask(BillingManager owner, Object payload, int mode)
    {
        super();
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final boolean evaluate()
    {
        switch (this.mode)
        {
            case 0:
                // The builder keeps this same list reference, so it stays locked while the query
                // is built and sent.
                synchronized ((List)this.payload)
                {
                    androidx.emoji2.text.s_2 queryBuilder = new androidx.emoji2.text.s_2(5);

                    queryBuilder.c = (List)this.payload;

                    ((ArrayList)queryBuilder.d).clear();
                    // The type list is cleared first, so it holds exactly one entry.
                    String productType = "inapp";
                    ((ArrayList)queryBuilder.d).add(productType);

                    queryBuilder.b();

                    BillingManager billingManager = this.owner;
                    BillingClientWrapper billingClientWrapper = billingManager.billingSession;
                    w2.j_2 queryRequest = (w2.j_2)queryBuilder.b;

                    ProductDetailsCallback productDetailsCallback = new ProductDetailsCallback(billingManager);
                    billingClientWrapper.billingClient.I(queryRequest, productDetailsCallback);

                    // False: the query finishes later in ProductDetailsCallback.
                    return false;
                }

            default:
                String productId = (String)this.payload;
                BillingManager billingManager = this.owner;
                GameActivity activity = billingManager.activity;
                HashMap skuDetailsMap = billingManager.skuDetailsMap;
                boolean isGuest = billingManager.isGuest;

                // Stays true on every failure path and turns false only when the launch returns
                // response code 0.
                boolean finished = true;

                // For a guest (no account), the purchase fails at once with code 2; code 1 means no
                // details are cached for this id.
                if (!isGuest)
                {
                    skuDetailsMap.isEmpty();

                    FeralBillingClientAPI.SkuDetails skuDetailsWrapper = (FeralBillingClientAPI.SkuDetails)skuDetailsMap.get(productId);
                    if (skuDetailsWrapper != null)
                    {
                        ProductInfo skuDetails = skuDetailsWrapper.details;
                        billingManager.pendingSku = skuDetails.sku;
                        // Both are set on the manager before the flow launches.
                        billingManager.pendingPurchaseCallback = this;

                        activity.postTask(true, new ResourceTask(billingManager, 0, null, 1));

                        r2.c_2 paramsBuilder = new r2.c_2();
                        paramsBuilder.a = skuDetails;
                        // An offer token is added only when the product has an offer and that
                        // offer's token is not null.
                        if (skuDetails.offer() != null)
                        {
                            String offerToken = skuDetails.offer().offerToken;
                            if (offerToken != null)
                            {
                                paramsBuilder.b = offerToken;
                            }
                        }
                        zzbg.zzc((ProductInfo)paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                        List singleParams = Collections.singletonList(new w2.c_2(paramsBuilder));

                        ArrayList<Object> productDetailsParamsList = new ArrayList(singleParams);
                        String obfuscatedAccountId = billingManager.obfuscatedAccountId;
                        boolean noProducts = productDetailsParamsList.isEmpty();
                        if (noProducts)
                        {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        // The list comes from singletonList, so count is 1 here.
                        int count = productDetailsParamsList.size();

                        for (int i = 0; i < count; i++)
                        {
                            if (((w2.c_2)productDetailsParamsList.get(i)) == null)
                            {
                                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                            }
                        }
                        w2.d_2 flowParams = new w2.d_2();
                        // True only when the first product's JSON has a non-empty packageName.
                        flowParams.a = !noProducts && !((w2.c_2)productDetailsParamsList.get(0)).a.json.optString("packageName").isEmpty();
                        flowParams.b = obfuscatedAccountId;

                        // No old purchase or external transaction information is supplied.
                        int hasOldPurchaseInfo = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                        boolean noExternalTransactionId = TextUtils.isEmpty(null);
                        if (hasOldPurchaseInfo != 0 && !noExternalTransactionId)
                        {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        flowParams.c = new w1.n_2();
                        flowParams.e = new ArrayList();
                        flowParams.d = zzbt.zzj(productDetailsParamsList);
                        BillingClientWrapper session = billingManager.billingSession;
                        BillingResult launchResult = session.billingClient.H(activity, flowParams);
                        int responseCode = launchResult.responseCode;

                        BillingManager.describeResult(launchResult);

                        // Example: code 0 keeps finished false and nothing is completed yet; a
                        // non-zero code goes through toNativeErrorCode before completePurchase.
                        if (responseCode == 0)
                        {
                            finished = false;
                        }
                        if (finished)
                        {
                            int nativeCode = BillingManager.toNativeErrorCode(billingManager, responseCode);
                            billingManager.completePurchase(nativeCode, productId);
                        }
                    }
                    else
                    {
                        billingManager.completePurchase(1, productId);
                    }
                }
                else
                {
                    billingManager.completePurchase(2, productId);
                }
                return finished;
        }
    }
}
