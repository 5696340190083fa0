// Stand-in for the billing library's AccountIdentifiers: the account id sent with the purchase flow.
package com.android.billingclient.api;

public final class AccountIdentifiers
{
    public final String accountId;

    AccountIdentifiers( String accountId )
    {
        this.accountId = accountId;
    }
}
