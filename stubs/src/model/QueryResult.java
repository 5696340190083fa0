// Stand-in for the billing library's PurchasesResult: a result and the purchases.
package model;

import billing.BillingResult;

import java.util.List;

public final class QueryResult
{
    public final BillingResult billingResult;
    public final List purchases;

    public QueryResult( BillingResult billingResult, List purchases )
    {
        this.billingResult = billingResult;
        this.purchases = purchases;
    }
}
