// Stand-in for the renamed Play Billing client: it answers "unpaid" unless a test's own call registered products or purchases.
package w2;

import android.app.Activity;
import android.os.Handler;

import androidx.emoji2.text.q_2;

import billing.AcknowledgeListener;
import billing.BillingResult;
import billing.ConnectionListener;
import billing.ConsumeListener;
import billing.DetailsListener;
import billing.ProductInfo;
import billing.PurchasesListener;
import billing.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzie;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * No billing service runs here. The store (products by id, purchases by token, as JSON) is empty
 * and the purchase flow answers BILLING_UNAVAILABLE, unless a test changes them through
 * BillingStandIn (stubs/test, same package); src/main cannot reach them. Callbacks run in the
 * calling thread, except the purchase query, which runs on the stand-in's own thread.
 */
public class b_2
{
    static final Map<String, String> products = new LinkedHashMap<>();
    static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    static int launchAnswer = 3;
    static d_2 lastFlow;
    static b_2 lastClient;

    private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor( r -> {
        Thread thread = new Thread( r, "billing stand-in" );
        thread.setDaemon( true );
        return thread;
    } );

    final PurchasesListener purchasesListener;
    private volatile boolean connected;

    public b_2( PurchasesListener purchasesListener )
    {
        this.purchasesListener = purchasesListener;
        synchronized ( b_2.class )
        {
            lastClient = this;
        }
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void startConnection( ConnectionListener listener )
    {
        connected = true;
        listener.handleSetupResult( new BillingResult( 0, "" ) );
    }

    /** Product details: the registered products among the ids asked for. */
    public void I( j_2 params, DetailsListener listener )
    {
        List<ProductInfo> found = new ArrayList<>();
        synchronized ( b_2.class )
        {
            for ( Object id : params.productIds )
            {
                String json = products.get( id );
                if ( json != null )
                {
                    try
                    {
                        found.add( new ProductInfo( json ) );
                    }
                    catch ( JSONException e )
                    {
                        throw new IllegalStateException( e );
                    }
                }
            }
        }
        listener.onProductDetails( new BillingResult( 0, "" ), new r2.l_2( found ) );
    }

    /** The purchase flow: nothing is bought here; the answer is launchAnswer. */
    public BillingResult H( Activity activity, d_2 params )
    {
        synchronized ( b_2.class )
        {
            lastFlow = params;
            return new BillingResult( launchAnswer, "" );
        }
    }

    /** Acknowledge: OK for a registered purchase, which is then acknowledged; ITEM_NOT_OWNED otherwise. */
    public void F( q_2 params, AcknowledgeListener listener )
    {
        int code = 8;
        synchronized ( b_2.class )
        {
            JSONObject purchase = purchases.get( params.b );
            if ( purchase != null )
            {
                try
                {
                    purchase.put( "acknowledged", true );
                }
                catch ( JSONException e )
                {
                    throw new IllegalStateException( e );
                }
                code = 0;
            }
        }
        listener.onResult( new BillingResult( code, "" ) );
    }

    /** Consume: OK for a registered purchase, which is then gone; ITEM_NOT_OWNED otherwise. */
    public void G( q_2 params, ConsumeListener listener )
    {
        int code;
        synchronized ( b_2.class )
        {
            code = purchases.remove( params.b ) != null ? 0 : 8;
        }
        listener.onPurchaseConsumed( new BillingResult( code, "" ), params.b );
    }

    /**
     * Runs the call on the executor and, when it has not finished after the timeout, cancels it and
     * runs onTimeout. The timeout runs on the stand-in's own thread, so the handler is not used.
     */
    public static Future L( Callable call, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor )
    {
        Future future = executor.submit( call );
        THREAD.schedule( () -> {
            if ( future.cancel( true ) )
            {
                onTimeout.run();
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS );
        return future;
    }

    /** The timeout does not run on a handler here (see L). */
    public Handler X()
    {
        return null;
    }

    public ExecutorService K()
    {
        return THREAD;
    }

    /** The result when a call could not be run. */
    public BillingResult a0()
    {
        return new BillingResult( 6, "The billing call could not be run." );
    }

    /** Logging of a call's outcome: nothing is logged here. */
    public void f0( int kind, zzie event, BillingResult result )
    {
    }

    /** The purchase query (p_2): every registered purchase. */
    void queryPurchases( PurchasesQueryListener listener )
    {
        List<Purchase> found = new ArrayList<>();
        synchronized ( b_2.class )
        {
            for ( JSONObject json : purchases.values() )
            {
                try
                {
                    found.add( new Purchase( json.toString(), "" ) );
                }
                catch ( JSONException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }
        listener.deliverResult( new BillingResult( 0, "" ), found );
    }
}
