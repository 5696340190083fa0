/*
 * Finishes one of two asynchronous results, chosen by mode, using Object fields whose meaning
 * depends on the mode. Mode 0 completes a purchase acknowledgement. It looks the token up again,
 * processes the purchase when it is purchased and acknowledged, then drops the token from the
 * acknowledging set and reports a response code. Any other mode moves a WorkManager work item to
 * the foreground, then completes or fails the given future.
 */
package com.belrebex.framework;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.UUID;

import billing.BillingResult;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import futures.CancelledMarker;
import futures.ResultFuture;
import model.WorkRecord;
import androidx.work.impl.Processor;
import util.WorkIds;
import androidx.work.impl.utils.WorkForegroundUpdater;

public final class ResultTask implements Runnable 
{
    public final int mode;

    public final Object owner;  
    public final Object result;  
    public final Object id;
    public final Object data;
    public final Object context;

    /**
     * Arguments vary by mode. In mode 0: owner is the BillingManager, result the BillingResult, id
     * the value passed to completePurchase, data the purchase token, and context the matched
     * purchase.
     */
    public ResultTask(Object owner, Object result, Object id, Object data, Object context, int mode)
    {
        this.mode = mode;
        this.owner = owner;  
        this.result = result;
        this.id = id;
        this.data = data;
        this.context = context;
    }

    @Override
    public final void run() 
    {
        switch(this.mode)
        {
            case 0:
            {
                String token = (String)this.data;
                BillingManager billing = (BillingManager)this.owner;
                BillingResult result = (BillingResult)this.result;

                // 9 is reported unless the result code is 0 and the purchase is found purchased
                // and acknowledged; for example, code 0 with a purchased but unacknowledged
                // purchase still reports 9.
                int responseCode = 9;

                if (result.responseCode == 0)
                {
                    FeralBillingClientAPI.Purchase matchedPurchase = (FeralBillingClientAPI.Purchase)this.context;
                    matchedPurchase.getOrderId();
                    // The purchase is looked up again by token instead of taken from context, so
                    // its current state decides the outcome.
                    FeralBillingClientAPI.Purchase info = billing.findPurchaseByToken(token);

                    boolean canFinishOrder = info != null && info.getPurchaseState() == Purchase.PurchaseState.PURCHASED && info.isAcknowledged() == true;

                    if (canFinishOrder) 
                    {
                        // Process purchases to notify native side
                        BillingManager.processPurchases(billing, result, Collections.singletonList(info), false);
                    }
                    else if (info != null)
                    {
                        BillingManager.firstSku(info);
                        info.getPurchaseState();
                        info.isAcknowledged();
                    }

                    if (canFinishOrder)
                    {
                        responseCode = 0;
                    }
                }

                // In mode 0 the token is always removed and completePurchase is always called,
                // whatever the outcome.
                billing.acknowledgingPurchases.remove(token);
                billing.completePurchase(responseCode, (String)this.id);
            }break;

            default:
            {
                ResultFuture result = (ResultFuture)this.result;

                try 
                {
                    // A cancelled future skips the foreground start but is still completed with
                    // null.
                    if (!(result.value instanceof CancelledMarker)) 
                    {
                        String workSpecId = ((UUID)this.id).toString();
                        WorkForegroundUpdater workManagerImpl = (WorkForegroundUpdater)this.owner;
                        WorkRecord workSpec = workManagerImpl.workSpecDao.getWorkSpec(workSpecId);
                        // A missing work spec, or one whose state passes this check, throws before
                        // anything is started, and the catch fails the future with that exception.
                        if (workSpec == null || androidx.concurrent.futures.a_2.d(workSpec.state)) 
                        {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }

                        // The processor starts the foreground for the id first. Then an intent
                        // built from the work spec and the ForegroundInfo starts the foreground
                        // dispatcher service through the context.
                        ForegroundProcessor foregroundProcessor = workManagerImpl.foregroundProcessor;
                        ((Processor) foregroundProcessor).startForeground(workSpecId, (androidx.work.ForegroundInfo)this.data);
                        Intent intent = SystemForegroundDispatcher.createStartForegroundIntent((Context)this.context, WorkIds.fromRecord(workSpec), (androidx.work.ForegroundInfo)this.data);
                        ((Context)this.context).startService(intent);
                    }

                    result.complete(null);
                } 
                catch (Throwable th)
                {
                    // Any Throwable, including one from the processor or startService, fails the
                    // future instead of escaping the task.
                    result.fail(th);
                }
            }break;
        }
    }
}
