/*
 * Holds a billing client and turns its asynchronous purchase query into a blocking call.
 * queryPurchasesBlocking creates a ProductDetailsCallback with no owner and passes it to w2.b_2.L
 * along with the value 30000L. It then waits on the callback's lock until deliverResult has stored
 * a QueryResult.
 */
package com.belrebex.framework;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzie;

// Thin wrapper around the Play Billing client.
public final class BillingClientWrapper
{
    public final w2.b_2 billingClient;

    public BillingClientWrapper(w2.b_2 billingClient)
    {
        this.billingClient = billingClient;
    }

    public final model.QueryResult queryPurchasesBlocking()
    {
        ProductDetailsCallback callback = new ProductDetailsCallback(null);
        w2.b_2 client = this.billingClient;

        // When L returns null, a result is built here so the wait below still ends: f0 is called
        // with code 9, and deliverResult receives a0()'s result and the list from zzbt.zzk().
        if (w2.b_2.L(new w2.p_2(client, callback), 30000L, new w2.n_2(client, callback, 1), client.X(), client.K()) == null)
        {
            billing.BillingResult billingResult = client.a0();
            client.f0(9, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC, billingResult);
            callback.deliverResult(billingResult, zzbt.zzk());
        }

        synchronized (callback.lock)
        {
            // An InterruptedException is only printed and the wait resumes, so the method returns
            // only once a result is set; if no delivery ever comes, the caller stays blocked.
            while (true)
            {
                try
                {
                    // The result may already have been delivered before waiting starts.
                    while (callback.result == null)
                    {
                        callback.lock.wait();
                    }
                    return callback.result;
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }
        }
    }
}
