package com.belrebex.framework;

import com.belrebex.nativeframework.FeralBillingClientAPIInterface;

import billing.ProductInfo;

/**
 * Wraps a billing ProductInfo for the native framework. The price getters report values only for
 * products whose type is "inapp".
 */
public final class FeralBillingClientAPI$SkuDetails extends FeralBillingClientAPIInterface.SkuDetailsInterface
{
    public final ProductInfo details;

    public FeralBillingClientAPI$SkuDetails( final ProductInfo aDetails )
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
        // A non-"inapp" product gives an empty price, and so does an "inapp" product with no
        // offer; neither returns null.
        if ( !this.details.type.equals( "inapp" ) )
        {
             return "";
        }
        return details.offer() != null ? details.offer().formattedPrice : "";
    }

    @Override
    public final long getPriceAmountMicros()
    {
        if ( !this.details.type.equals( "inapp" ) )
        {
             // -1 marks a non-"inapp" product, which keeps it apart from an "inapp" product
             // without an offer, which gets 0.
             return -1L;
        }
        return details.offer() != null ? details.offer().priceMicros : 0L;
    }

    @Override
    public final String getPriceCurrencyCode()
    {
        if ( !this.details.type.equals( "inapp" ) )
        {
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
