// Stand-in for the client's purchase-query call: it asks the client for the purchases and hands them on.
package w2;

import billing.PurchasesQueryListener;

import java.util.concurrent.Callable;

public final class p_2 implements Callable
{
    private final b_2 client;
    private final PurchasesQueryListener listener;

    public p_2( b_2 client, PurchasesQueryListener listener )
    {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call()
    {
        client.queryPurchases( listener );
        return null;
    }
}
