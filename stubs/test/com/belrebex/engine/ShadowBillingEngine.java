// Stand-in for the game engine's side of in-app billing (see Engine).
package com.belrebex.engine;

import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralGoogleBillingServicesInterface.class )
public class ShadowBillingEngine
{
    @Implementation protected static void nativeAcknowledgePurchase( FeralBillingClientAPI.Purchase purchase ) { Engine.record( "nativeAcknowledgePurchase", purchase ); }
    @Implementation protected static void nativeConsumePurchaseCompleted( String sku, String token, boolean success ) { Engine.record( "nativeConsumePurchaseCompleted", sku, token, success ); }
    @Implementation protected static void nativeProcessPurchaseItems( boolean success, FeralBillingClientAPI.Purchase[] purchases, boolean restored ) { Engine.record( "nativeProcessPurchaseItems", success, purchases, restored ); }
    @Implementation protected static void nativeProductDetails( FeralBillingClientAPI.SkuDetails[] details ) { Engine.record( "nativeProductDetails", (Object) details ); }
    @Implementation protected static void nativeRequestPurchaseCompleted( int result, String sku ) { Engine.record( "nativeRequestPurchaseCompleted", result, sku ); }
    @Implementation protected static void nativeSetObfuscatedAccountID( String accountId ) { Engine.record( "nativeSetObfuscatedAccountID", accountId ); }
}
