/*
 * Runs one of two billing jobs, chosen by mode, on a shared BillingManager. Mode 0 checks the
 * manager's pending purchase list against a blocking purchase query. It notifies success for
 * entries now purchased and failure for ones the query no longer returns, then cancels the retry
 * task once nothing is pending. Any other mode drains the manager's request queue, which is keyed
 * by integer code and handled lowest code first, under the manager's read-write lock and its
 * draining flag. A drain first resolves the account, may ask for sign-in instead, and runs
 * requests only while the billing client is connected.
 */
package com.belrebex.framework;

import com.android.billingclient.api.Purchase;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apkvision.napo.Bridge;

import billing.BillingResult;
import model.QueryResult;

public final class BillingTask implements Runnable 
{
    public final BillingManager billing;
    public final int mode;

    public BillingTask(BillingManager billing, int mode)
    {
        this.mode = mode;
        this.billing = billing;
    }

    @Override
    public final void run() 
    {
        switch (this.mode)
        {
            case 0:
            {
                BillingClientWrapper wrapper = this.billing.billingSession;
                ArrayList<FeralBillingClientAPI.Purchase> purchases = this.billing.pendingPurchases;

                // Without a billing session nothing is queried and the pending list stays as it
                // is.
                if (wrapper != null)
                {
                    int size = purchases.size();

                    QueryResult result = this.billing.billingSession.queryPurchasesBlocking();

                    ArrayList<FeralBillingClientAPI.Purchase> list = (ArrayList<FeralBillingClientAPI.Purchase>)result.purchases;

                    // Only a response code of 0 changes the pending list; with any other code
                    // every entry is kept for a later run.
                    if(((BillingResult)result.billingResult).responseCode == 0)
                    {
                        // A null or empty result means none of the pending purchases is known any
                        // more, so each one gets a failure notification and the list is emptied.
                        if (list == null || list.isEmpty()) 
                        {
                            int size2 = purchases.size();

                            for (int i = 0; i < size2; i++) 
                            {
                                FeralBillingClientAPI.Purchase pendingPurchase = purchases.get(i);
                                this.billing.showPurchaseNotification(BillingManager.firstSku(pendingPurchase), false);
                            }
                            //not here anymore, assume failed
                            purchases.clear();
                        }
                        else
                        {
                            // recovered starts as a copy of every pending purchase, and each one
                            // whose token the query returns is taken out, so what remains
                            // afterwards are the purchases the query no longer reports.
                            ArrayList<FeralBillingClientAPI.Purchase> recovered = new ArrayList<FeralBillingClientAPI.Purchase>(purchases);
                            int size2 = list.size();

                            for (int i = 0; i < size2; i++) 
                            {
                                FeralBillingClientAPI.Purchase info = list.get(i);

                                String token = info.getPurchaseToken();

                                int size3 = purchases.size();

                                for (int j = 0; j < size3; j++) 
                                {
                                    FeralBillingClientAPI.Purchase pending = purchases.get(j);

                                    // Tokens are compared with equals. The inner loop stops at the
                                    // first match, so removing from purchases inside it does not
                                    // disturb the index.
                                    if (pending.getPurchaseToken().equals(token))
                                    {
                                        recovered.remove(pending);

                                        int state = info.getPurchaseState();

                                        // A matched purchase in any other state stays pending and
                                        // gets no notification. Example: pending A and B, query
                                        // returns A as PURCHASED and also C; A is removed and
                                        // notified as a success, C matches nothing, and B is left
                                        // in recovered.
                                        if (state == Purchase.PurchaseState.PURCHASED)
                                        {
                                            //complete the purchase
                                            purchases.remove(pending);
                                            this.billing.showPurchaseNotification(BillingManager.firstSku(info), true);
                                        }
                                        break;
                                    }
                                }
                            }

                            //Anything that was in here when we started is not anymore.
                            if (!recovered.isEmpty())
                            {
                                // Continuing the example, B is removed from pending and notified
                                // as failed, which leaves the pending list empty.
                                purchases.removeAll(recovered);

                                int size3 = recovered.size();

                                for (int i = 0; i < size3; i++) 
                                {
                                    FeralBillingClientAPI.Purchase notFound = recovered.get(i);
                                    this.billing.showPurchaseNotification(BillingManager.firstSku(notFound), false);
                                }
                            }
                        }

                        // Once nothing is pending, the retry task is cancelled with false and
                        // cleared, so a later check sees that no retry is scheduled.
                        if(purchases.isEmpty())
                        {
                            if(this.billing.retryTask != null)
                            {
                                this.billing.retryTask.cancel(false);
                                this.billing.retryTask = null;
                            }
                        }
                    }
                }
            }break;

            default:
            {
                PlayGamesService host = this.billing.host;
                TreeMap<Integer, LinkedList<InvertingCallable>> queuedByCode = this.billing.queuedByCode;
                ReentrantReadWriteLock mapLock = this.billing.mapLock;

                // The read lock is held for the whole drain, and the finally block releases it
                // even if a step throws.
                mapLock.readLock().lock();

                try
                {
                    // Prevent a reentrant run while existing entries are still being processed.
                    if(!this.billing.draining && !queuedByCode.isEmpty())
                    {
                        // draining stays true until the drain ends, so an overlapping run sees the
                        // flag and skips.
                        this.billing.draining = true;

                        // A null account ID marks the user as a guest, and the result is stored on
                        // the manager.
                        String accountName = host.getAccountID();
                        boolean guest = accountName == null;

                        this.billing.isGuest = guest;

                        if (!guest)
                        {
                            // The account name is hashed through the activity's cipher, stored on
                            // the manager and passed to the native billing interface.
                            String obfuscatedId = this.billing.activity.getCipher().hashMD5(accountName.getBytes());
                            this.billing.obfuscatedAccountId = obfuscatedId;
                            FeralGoogleBillingServicesInterface.nativeSetObfuscatedAccountID(obfuscatedId);
                        }

                        boolean skipQueue = false;

                        if(this.billing.isGuest)
                        {
                            Bridge.prepareBilling(this.billing);

                            // A guest goes on to the queue only when a reconnect is pending.
                            // Otherwise sign-in is requested, if an auth state exists, and the
                            // queue is left untouched.
                            if(!this.billing.reconnectPending)
                            {
                                // Without an account, request a sign in and leave the queue for now
                                if(host.authState != null)
                                {
                                    host.authState.signIn();
                                }

                                skipQueue = true;
                            }
                        }	

                        if(!skipQueue)
                        {
                            BillingClientWrapper wrapper = this.billing.billingSession;

                            // Did we establish a billing service?
                            if(wrapper != null && wrapper.billingClient.isConnected())
                            {
                                boolean abort = false;

                                while(!queuedByCode.isEmpty() && !abort)
                                {
                                    // firstKey on the TreeMap returns the lowest code, so every
                                    // request under a lower code finishes before any higher code
                                    // is tried.
                                    Integer code = queuedByCode.firstKey();
                                    LinkedList<InvertingCallable> topPriority = queuedByCode.get(code);

                                    if(topPriority != null)
                                    {
                                        while(!topPriority.isEmpty() && !abort)
                                        {
                                            InvertingCallable request = topPriority.getFirst();

                                            // A request whose flag was set by an earlier failed
                                            // evaluate stops the drain before it is evaluated
                                            // again, so it stays at the head of its list while the
                                            // flag stays set.
                                            if(request.flag)
                                            {
                                                abort = true;
                                                break;
                                            }
                                            else
                                            {
                                                try
                                                {
                                                    // If evaluate returns false, the request is marked
                                                    // and the drain stops with the request still queued;
                                                    // if it returns true, the request is removed and the
                                                    // next one runs.
                                                    abort = !request.evaluate();
                                                    request.flag = abort;

                                                    if(!abort)
                                                    {
                                                        topPriority.removeFirst();
                                                    }
                                                }
                                                catch(Exception e)
                                                {
                                                    // A request that throws is dropped and draining goes
                                                    // on, so it does not block the requests after it.
                                                    topPriority.removeFirst();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    //There are no more entries.
                                    if(abort == false)
                                    {
                                        // Reaching here without an abort means the list for this
                                        // code is empty or missing, so the key is removed.
                                        // ReentrantReadWriteLock cannot upgrade a read lock, so
                                        // the read lock is released before the write lock is
                                        // taken. The read lock is taken again before the write
                                        // lock is released, which the class allows as a downgrade.
                                        mapLock.readLock().unlock();
                                        mapLock.writeLock().lock();
                                        queuedByCode.remove(code);
                                        mapLock.readLock().lock();
                                        mapLock.writeLock().unlock();
                                    }
                                }
                            }
                            else
                            {
                                // With no connected client the queue is kept, and an ActivityTask
                                // with mode 1 is posted to the manager's executor.
                                this.billing.executor.post(new ActivityTask(this.billing, 1));
                            }
                        }

                        this.billing.draining = false;
                    }
                }
                finally
                {
                    mapLock.readLock().unlock();
                }
            }break;
        }
    }
}
