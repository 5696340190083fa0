package com.belrebex.nativeframework;

/** Native side of the billing client's objects. */
public abstract class FeralBillingClientAPIInterface
{
    protected FeralBillingClientAPIInterface( int unused )
    {
    }

    /** A product as the engine reads it. */
    public abstract static class SkuDetailsInterface
    {
        protected SkuDetailsInterface( int unused )
        {
        }

        public abstract String getDescription();
        public abstract String getPrice();
        public abstract long getPriceAmountMicros();
        public abstract String getPriceCurrencyCode();
        public abstract String getSku();
        public abstract String getTitle();
    }
}
