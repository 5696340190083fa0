/*
 * Wraps billing-client objects for native code. Purchase forwards every getter straight to the
 * wrapped billing purchase. SkuDetails adapts a ProductInfo to the native SkuDetailsInterface,
 * giving its description, SKU and title as they are. Its three price getters answer only for
 * products of type "inapp", reading the values from the product's offer.
 */
package com.belrebex.framework;

import com.android.billingclient.api.AccountIdentifiers;
import com.belrebex.nativeframework.FeralBillingClientAPIInterface;

import billing.ProductInfo;

import java.util.ArrayList;

/** The billing objects handed to native: a purchase and a product's details. */
public final class FeralBillingClientAPI
{
    /** Wraps a billing-client purchase for native. */
    public static final class Purchase
    {
        public final com.android.billingclient.api.Purchase purchase;

        public Purchase( final com.android.billingclient.api.Purchase aPurchase )
        {
            this.purchase = aPurchase;
        }

        public final ArrayList<String> getSkus()
        {
            return purchase.getSkus();
        }

        public final String getPurchaseToken()
        {
            return purchase.getPurchaseToken();
        }

        public final int getPurchaseState()
        {
            return purchase.getPurchaseState();
        }

        public final boolean isAcknowledged()
        {
            return purchase.isAcknowledged();
        }

        public final String getOrderId()
        {
            return purchase.getOrderId();
        }

        public final long getPurchaseTime()
        {
            return purchase.getPurchaseTime();
        }

        public final AccountIdentifiers getAccountIdentifiers()
        {
            return purchase.getAccountIdentifiers();
        }
    }

    public static final class SkuDetails extends FeralBillingClientAPIInterface.SkuDetailsInterface
    {
        public final ProductInfo details;

        public SkuDetails( final ProductInfo aDetails )
        {
            super( 0 );
            this.details = aDetails;
        }

        @Override
        public final String getDescription()
        {
            return details.description;
        }

        @Override
        public final String getPrice()
        {
            // Only in-app products carry a price here: a product of any other type, such as
            // "subs", gets an empty string.
            if ( !this.details.type.equals( "inapp" ) )
            {
                 return "";
            }
            // An in-app product without an offer also yields an empty string, so an empty price
            // alone does not tell the two cases apart.
            return details.offer() != null ? details.offer().formattedPrice : "";
        }

        @Override
        public final long getPriceAmountMicros()
        {
            if ( !this.details.type.equals( "inapp" ) )
            {
                 // -1 marks a product that is not in-app, apart from the 0 returned below for an
                 // in-app product without an offer.
                 return -1L;
            }
            return details.offer() != null ? details.offer().priceMicros : 0L;
        }

        @Override
        public final String getPriceCurrencyCode()
        {
            if ( !this.details.type.equals( "inapp" ) )
            {
                 // Like getPrice, any product that is not in-app reports an empty currency code.
                 return "";
            }
            return details.offer() != null ? details.offer().currencyCode : "";
        }

        @Override
        public final String getSku()
        {
            return details.sku;
        }

        @Override
        public final String getTitle()
        {
            return details.title;
        }
    }
}
