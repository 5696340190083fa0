// Stand-in for the billing library's ProductDetails, read from the product's JSON.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the product JSON once into id, type, title and description, which read as empty strings
 * when absent, plus a one-time price offer only when oneTimePurchaseOfferDetails exists.
 */
public final class ProductInfo
{
    /** A one-time product's price. */
    public static final class Offer
    {
        public final String formattedPrice;
        public final long priceMicros;
        public final String currencyCode;
        public final String offerToken;

        Offer( JSONObject json )
        {
            formattedPrice = json.optString( "formattedPrice" );
            priceMicros = json.optLong( "priceAmountMicros" );
            currencyCode = json.optString( "priceCurrencyCode" );
            offerToken = json.optString( "offerToken", null );
        }
    }

    public final JSONObject json;
    public final String sku;
    public final String type;
    public final String title;
    public final String description;
    private final Offer offer;

    public ProductInfo( String json ) throws JSONException
    {
        this.json = new JSONObject( json );
        sku = this.json.optString( "productId" );
        type = this.json.optString( "type" );
        title = this.json.optString( "title" );
        description = this.json.optString( "description" );
        JSONObject offerJson = this.json.optJSONObject( "oneTimePurchaseOfferDetails" );
        offer = offerJson != null ? new Offer( offerJson ) : null;
    }

    /** The one-time price, or null for a product without one. */
    public Offer offer()
    {
        return offer;
    }
}
