// Test hooks of the billing stand-in (stubs/src/w2/b_2): only a test's own call fills its store or changes its answers.
package w2;

import billing.BillingResult;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reachable from test code only: the state it changes is package-private to w2. */
public final class BillingStandIn
{
    /** Empties the store and restores the default answers. */
    public static void reset()
    {
        synchronized ( b_2.class )
        {
            b_2.products.clear();
            b_2.purchases.clear();
            b_2.launchAnswer = 3;
            b_2.lastFlow = null;
            b_2.lastClient = null;
        }
    }

    /** Registers an in-app product that the details query returns. */
    public static void addProduct( String sku, String title, String description, String formattedPrice, long priceMicros, String currencyCode ) throws JSONException
    {
        JSONObject offer = new JSONObject()
                .put( "formattedPrice", formattedPrice )
                .put( "priceAmountMicros", priceMicros )
                .put( "priceCurrencyCode", currencyCode );
        JSONObject product = new JSONObject()
                .put( "productId", sku )
                .put( "type", "inapp" )
                .put( "title", title )
                .put( "description", description )
                .put( "oneTimePurchaseOfferDetails", offer );
        synchronized ( b_2.class )
        {
            b_2.products.put( sku, product.toString() );
        }
    }

    /**
     * Registers a purchase that the purchase query returns and that acknowledge and consume accept.
     * state is a Purchase.PurchaseState value.
     */
    public static void addPurchase( String sku, String token, int state, boolean acknowledged, long purchaseTime ) throws JSONException
    {
        JSONObject purchase = new JSONObject()
                .put( "productId", sku )
                .put( "purchaseToken", token )
                .put( "orderId", "order-" + token )
                .put( "purchaseState", state )
                .put( "acknowledged", acknowledged )
                .put( "purchaseTime", purchaseTime );
        synchronized ( b_2.class )
        {
            b_2.purchases.put( token, purchase );
        }
    }

    /** Changes a registered purchase's state (a pending purchase that went through, say). */
    public static void setPurchaseState( String token, int state ) throws JSONException
    {
        synchronized ( b_2.class )
        {
            b_2.purchases.get( token ).put( "purchaseState", state );
        }
    }

    /** Drops a registered purchase (a pending purchase that was cancelled, say). */
    public static void removePurchase( String token )
    {
        synchronized ( b_2.class )
        {
            b_2.purchases.remove( token );
        }
    }

    /** The registered purchase as the client reports it, or null. */
    public static Purchase purchase( String token ) throws JSONException
    {
        synchronized ( b_2.class )
        {
            JSONObject json = b_2.purchases.get( token );
            return json != null ? new Purchase( json.toString(), "" ) : null;
        }
    }

    /** Sets the purchase flow's answer: 3 (BILLING_UNAVAILABLE) by default, 0 when the flow launched. */
    public static void setLaunchAnswer( int code )
    {
        synchronized ( b_2.class )
        {
            b_2.launchAnswer = code;
        }
    }

    /** The parameters of the last purchase flow (d_2.b is the account id), or null. */
    public static d_2 lastFlow()
    {
        synchronized ( b_2.class )
        {
            return b_2.lastFlow;
        }
    }

    /**
     * Hands the last client's purchases listener a purchases-updated result, in the caller's
     * thread: the code and the registered purchases with these tokens.
     */
    public static void deliverPurchases( int code, String... tokens ) throws JSONException
    {
        List<Purchase> delivered = new ArrayList<>();
        for ( String token : tokens )
        {
            delivered.add( purchase( token ) );
        }
        b_2 client;
        synchronized ( b_2.class )
        {
            client = b_2.lastClient;
        }
        client.purchasesListener.postPurchaseResult( new BillingResult( code, "" ), delivered );
    }
}
