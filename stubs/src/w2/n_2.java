// Stand-in for the client's answer to a purchase query that timed out: SERVICE_TIMEOUT and no purchases.
package w2;

import billing.PurchasesQueryListener;
import billing.ResponseResults;

import com.google.android.gms.internal.play_billing.zzbt;

public final class n_2 implements Runnable
{
    private final PurchasesQueryListener listener;

    public n_2( b_2 client, PurchasesQueryListener listener, int kind )
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.deliverResult( ResponseResults.timeoutResult, zzbt.zzk() );
    }
}
