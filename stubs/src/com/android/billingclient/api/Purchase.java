// Stand-in for the billing library's Purchase, read from the purchase's JSON (whose purchaseState holds a PurchaseState value).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final JSONObject json;

    public Purchase( String json, String signature ) throws JSONException
    {
        this.json = new JSONObject( json );
    }

    /**
     * Reads only productId, while the library also reads a productIds array when present.
     */
    public ArrayList<String> getSkus()
    {
        ArrayList<String> skus = new ArrayList<>();
        if ( json.has( "productId" ) )
        {
            skus.add( json.optString( "productId" ) );
        }
        return skus;
    }

    public String getPurchaseToken()
    {
        return json.optString( "purchaseToken", null );
    }

    /**
     * Returns the stored number as is, whereas the library maps a stored 4 to PENDING and any
     * other value to PURCHASED.
     */
    public int getPurchaseState()
    {
        return json.optInt( "purchaseState", PurchaseState.UNSPECIFIED_STATE );
    }

    public boolean isAcknowledged()
    {
        return json.optBoolean( "acknowledged" );
    }

    public String getOrderId()
    {
        return json.optString( "orderId", null );
    }

    public long getPurchaseTime()
    {
        return json.optLong( "purchaseTime" );
    }

    /** Null when the purchase carries no account id. */
    public AccountIdentifiers getAccountIdentifiers()
    {
        String accountId = json.optString( "obfuscatedAccountId", null );
        return accountId != null ? new AccountIdentifiers( accountId ) : null;
    }
}
