/*
 * The engine drives purchases through the abstract methods, and results return by the natives with
 * the billing client's own Purchase and SkuDetails types.
 */
package com.belrebex.nativeframework;

import com.belrebex.framework.FeralBillingClientAPI;

/** Native side of in-app billing: the engine calls the methods, results return through the natives. */
public abstract class FeralGoogleBillingServicesInterface
{
    /**
     * The argument is ignored.
     */
    protected FeralGoogleBillingServicesInterface( int unused )
    {
    }

    /**
     * Both acknowledge calls take the sku together with the purchase token.
     */
    public abstract void acknowledgePurchase( String sku, String token );
    public abstract void acknowledgePurchaseFailed( String sku, String token );
    public abstract void addInAppProducts( String[] skus );
    public abstract void consumePurchase( String sku, String token );
    public abstract long getPurchaseTime( String sku );
    public abstract void notifyNativeIsLoaded();
    public abstract void requestPurchase( String sku );

    /**
     * Reports one purchase to the engine.
     */
    public static native void nativeAcknowledgePurchase( FeralBillingClientAPI.Purchase purchase );
    public static native void nativeConsumePurchaseCompleted( String sku, String token, boolean success );
    /**
     * Purchases arrive in a batch with a success flag and whether they were restored.
     */
    public static native void nativeProcessPurchaseItems( boolean success, FeralBillingClientAPI.Purchase[] purchases, boolean restored );
    public static native void nativeProductDetails( FeralBillingClientAPI.SkuDetails[] details );
    /**
     * The result comes as an int code, with the sku it belongs to.
     */
    public static native void nativeRequestPurchaseCompleted( int result, String sku );
    public static native void nativeSetObfuscatedAccountID( String accountId );
}
