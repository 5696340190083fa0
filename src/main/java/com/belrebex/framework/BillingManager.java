/*
 * Connects the native game's in-app purchase calls to a billing client session. Native entry
 * points check the SKU against inAppSkus, then hand work to one executor. Most go through
 * enqueueRequest, which wraps a request, an integer code (100 detail query, 300 consume, 400
 * purchase, 500 acknowledge) and an optional fallback in a TaskQueueAdder. Purchase lists given to
 * processPurchases are split: acknowledged ones are kept, and unacknowledged ones go to native for
 * acknowledgement. completePurchase then shows a notification and reports to native. Shared state
 * is split across locks: inAppSkus uses its own monitor, queuedByCode is under mapLock, and the
 * pending purchase fields are under stateLock.
 */
package com.belrebex.framework;

import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;
import com.belrebex.framework.fragments.AlertDialogFragment;

import billing.BillingResult;
import billing.ConnectionListener;
import billing.PurchasesListener;
import app.dispatch.DispatchRunnable;
import model.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BillingManager extends FeralGoogleBillingServicesInterface implements ConnectionListener, PurchasesListener {
    public final GameActivity activity;
    public final PlayGamesService host;
    public BillingClientWrapper billingSession;
    public boolean reconnectPending;
    public boolean draining;
    public boolean isGuest;
    public boolean isRefreshing;
    public String pendingSku;
    /**
     * finishPendingPurchase does its work only while this is non-null, then clears it and
     * pendingSku under stateLock.
     */
    public PurchaseFlowTask pendingPurchaseCallback;
    public Timer timeoutTimer;
    public AlertDialogFragment dialog;
    public ScheduledFuture retryTask;
    public BillingTask refreshTask;
    public String obfuscatedAccountId;
    /**
     * Wraps a single-threaded scheduled executor; queue additions, callbacks, refreshes and
     * fallbacks created here are all handed to it.
     */
    public final androidx.core.graphics.TaskRunner executor;
    /**
     * Lets notifyNativeIsLoaded act only on its first call.
     */
    public final AtomicBoolean nativeLoaded;
    /**
     * Guards queuedByCode; hasQueuedRequests takes only the read lock, so several checks can run
     * at once.
     */
    public final ReentrantReadWriteLock mapLock;
    public final Object stateLock;
    /**
     * Maps SKU to details; showPurchaseNotification takes the product title from here, and
     * requestPurchase queues a detail query first while it is empty.
     */
    public final HashMap skuDetailsMap;
    public final ArrayList inAppSkus;
    /**
     * Holds the acknowledged purchases collected by processPurchases; getPurchaseTime scans it in
     * insertion order.
     */
    public final ArrayList ownedPurchases;
    public final ArrayList pendingPurchases;
    /**
     * Maps purchase token to a purchase awaiting acknowledgement from native; completePurchase
     * posts its dialog task only once this is empty.
     */
    public final HashMap acknowledgingPurchases;
    /**
     * Maps a request code to a LinkedList of requests, kept sorted by code and read under mapLock.
     */
    public final TreeMap queuedByCode;

    public BillingManager(GameActivity feralActivity, PlayGamesService playGamesService) {
        super(0);
        this.activity = feralActivity;
        this.host = playGamesService;
        this.skuDetailsMap = new HashMap();
        this.ownedPurchases = new ArrayList();
        this.pendingPurchases = new ArrayList();
        this.acknowledgingPurchases = new HashMap();
        this.queuedByCode = new TreeMap();
        this.reconnectPending = false;
        this.isRefreshing = false;
        this.pendingSku = null;
        this.pendingPurchaseCallback = null;
        this.timeoutTimer = null;
        this.dialog = null;
        this.refreshTask = null;
        this.executor = new androidx.core.graphics.TaskRunner(Executors.newSingleThreadScheduledExecutor());
        this.nativeLoaded = new AtomicBoolean(false);
        this.mapLock = new ReentrantReadWriteLock();
        this.stateLock = new Object();
        this.inAppSkus = new ArrayList();
        this.inAppSkus.isEmpty();
    }

    /**
     * Formats as (code) message, e.g. code 3 with message x gives (3) x.
     */
    public static String describeResult(BillingResult billingResult) {
        return "(" + billingResult.responseCode + ") " + billingResult.debugMessage;
    }

    /**
     * Returns an empty string when the purchase lists no SKU, so the equals checks in the
     * acknowledge methods fail instead of throwing.
     */
    public static String firstSku(FeralBillingClientAPI.Purchase purchase) {
        ArrayList skus = purchase.getSkus();
        return skus.isEmpty() ? "" : (String) skus.get(0);
    }

    /**
     * Maps a billing response code to the native error code: 0 gives 0, 1 gives 3, 2 gives 2, 3
     * gives 8, 4 gives 1, 5 gives 7, 7 gives 4, 8 gives 5, 12 gives 2, -1 gives 2, -2 gives 7, and
     * any other code, such as 6, gives 10.
     */
    public static int toNativeErrorCode(BillingManager billingManager, int responseCode) {
        if (responseCode == 8) {
            return 5;
        }
        if (responseCode != 12) {
            if (responseCode == 0) {
                return 0;
            }
            if (responseCode != 1) {
                if (responseCode != 2) {
                    if (responseCode == 3) {
                        return 8;
                    }
                    if (responseCode != 4) {
                        if (responseCode != 5) {
                            if (responseCode != 7) {
                                return responseCode != -2 ? responseCode != -1 ? 10 : 2 : 7;
                            }
                            return 4;
                        }
                        return 7;
                    }
                    return 1;
                }
                return 2;
            }
            return 3;
        }
        return 2;
    }

    /**
     * Only purchases in state 1 are used: acknowledged ones go into ownedPurchases and a batch for
     * native, and unacknowledged ones are tracked by token and sent for acknowledgement. For
     * example, one acknowledged, one unacknowledged and one state-2 purchase yield a batch of one
     * and one acknowledgement request, and the third is skipped. z reaches native unchanged with
     * the batch.
     */
    public static void processPurchases(BillingManager billingManager, BillingResult billingResult, List list, boolean z) {
        HashMap hashMap = billingManager.acknowledgingPurchases;
        int i = billingResult.responseCode;
        if (list != null) {
            ArrayList arrayList = new ArrayList(list.size());
            // Response code 7 counts as success here as well as 0; the flag travels with the
            // batch.
            boolean z2 = i == 0 || i == 7;
            list.size();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FeralBillingClientAPI.Purchase feralBillingClientAPI$Purchase = (FeralBillingClientAPI.Purchase) it.next();
                String purchaseToken = feralBillingClientAPI$Purchase.getPurchaseToken();
                firstSku(feralBillingClientAPI$Purchase);
                feralBillingClientAPI$Purchase.getPurchaseState();
                feralBillingClientAPI$Purchase.isAcknowledged();
                feralBillingClientAPI$Purchase.getOrderId();
                if (feralBillingClientAPI$Purchase.getAccountIdentifiers() != null) {
                    String accountId = feralBillingClientAPI$Purchase.getAccountIdentifiers().accountId;
                }
                if (feralBillingClientAPI$Purchase.getPurchaseState() == 1) {
                    if (feralBillingClientAPI$Purchase.isAcknowledged()) {
                        billingManager.ownedPurchases.add(feralBillingClientAPI$Purchase);
                        arrayList.add(feralBillingClientAPI$Purchase);
                    } else if (!hashMap.containsKey(purchaseToken)) {
                        hashMap.put(purchaseToken, feralBillingClientAPI$Purchase);
                        FeralGoogleBillingServicesInterface.nativeAcknowledgePurchase(feralBillingClientAPI$Purchase);
                    }
                }
            }
            // With a null list, or no acknowledged purchase in state 1, native gets the empty
            // report below instead of an empty array.
            if (!arrayList.isEmpty()) {
                FeralGoogleBillingServicesInterface.nativeProcessPurchaseItems(z2, (FeralBillingClientAPI.Purchase[]) arrayList.toArray(new FeralBillingClientAPI.Purchase[0]), z);
                return;
            }
        }
        FeralGoogleBillingServicesInterface.nativeProcessPurchaseItems(false, null, false);
    }

    /**
     * str is the SKU and str2 the purchase token. The request is queued under code 500 only when
     * the SKU is known, the token is tracked, the tracked purchase's first SKU equals str and it
     * is still unacknowledged; otherwise the call is dropped silently.
     */
    @Override
    public final void acknowledgePurchase(String str, String str2) {
        FeralBillingClientAPI.Purchase feralBillingClientAPI$Purchase = (FeralBillingClientAPI.Purchase) this.acknowledgingPurchases.get(str2);
        if (isKnownSku(str) && feralBillingClientAPI$Purchase != null && firstSku(feralBillingClientAPI$Purchase).equals(str) && !feralBillingClientAPI$Purchase.isAcknowledged()) {
            enqueueRequest(500, true, new AcknowledgePurchaseTask(this, feralBillingClientAPI$Purchase, str, str2), null);
        }
    }

    /**
     * Runs the same checks as acknowledgePurchase. The token leaves acknowledgingPurchases before
     * completePurchase runs, so when it was the last one the dialog task is posted; native then
     * gets result 9.
     */
    @Override
    public final void acknowledgePurchaseFailed(String str, String str2) {
        FeralBillingClientAPI.Purchase feralBillingClientAPI$Purchase = (FeralBillingClientAPI.Purchase) this.acknowledgingPurchases.get(str2);
        if (isKnownSku(str) && feralBillingClientAPI$Purchase != null && firstSku(feralBillingClientAPI$Purchase).equals(str) && !feralBillingClientAPI$Purchase.isAcknowledged()) {
            this.acknowledgingPurchases.remove(str2);
            completePurchase(9, str);
        }
    }

    /**
     * SKUs are stored lowercased, and duplicates are skipped regardless of case. Because
     * isKnownSku compares exactly, callers must pass lowercase SKUs. Only newly added SKUs start a
     * query; null or empty input does nothing.
     */
    @Override
    public final void addInAppProducts(String[] skus) {
        if (skus == null || skus.length == 0) {
            return;
        }
        ArrayList added = new ArrayList();
        synchronized (this.inAppSkus) {
            for (String sku : skus) {
                String lowerCase = sku.toLowerCase();
                if (!this.inAppSkus.contains(lowerCase)) {
                    this.inAppSkus.add(lowerCase);
                    added.add(lowerCase);
                }
            }
        }
        if (added.isEmpty()) {
            return;
        }
        // The query is issued outside the inAppSkus lock, for the whole list: a lookup still queued
        // then finds the products added since.
        queryDetails(this.inAppSkus);
    }

    /**
     * The dialog task is dispatched only when no acknowledgements are outstanding; it runs after
     * the UI thread has shown the dialog, so it is posted even while dialog is not set yet. Codes
     * 6, 4 and 3 show no notification; 0 shows success and any other code shows failure. Native is
     * always told.
     */
    public final void completePurchase(int result, String sku) {
        boolean isEmpty = this.acknowledgingPurchases.isEmpty();
        if (isEmpty) {
            ActivityTask activityTask = new ActivityTask(this, 0);
            GameActivity feralActivity = this.activity;
            feralActivity.postTask(true, activityTask);
        }
        if (result != 6 && result != 4 && result != 3) {
            // For example, a failed acknowledgement, result 9, shows the failure strings.
            showPurchaseNotification(sku, result == 0);
        }
        FeralGoogleBillingServicesInterface.nativeRequestPurchaseCompleted(result, sku);
    }

    /**
     * For an unknown SKU the ConsumeFailedTask runs straight away on the executor. For a known SKU
     * the same task is passed as the queued request's extra runnable.
     */
    @Override
    public final void consumePurchase(String sku, String token) {
        ConsumeFailedTask consumeFailedTask = new ConsumeFailedTask(1, sku, token);
        if (isKnownSku(sku)) {
            enqueueRequest(300, true, new FindAndConsumeTask(this, sku, token), consumeFailedTask);
        } else {
            this.executor.execute(consumeFailedTask);
        }
    }

    /**
     * Only builds a TaskQueueAdder and hands it to the executor; the queuing itself happens in
     * that task. queryDetails passes appendIfQueued false, and every other caller here passes
     * true.
     */
    public final void enqueueRequest(int code, boolean appendIfQueued, InvertingCallable request, Runnable fallback) {
        TaskQueueAdder taskQueueAdder = new TaskQueueAdder(this, appendIfQueued, code, request, fallback);
        this.executor.execute(taskQueueAdder);
    }

    /**
     * All work runs under stateLock, including the blocking purchase query, so other holders of
     * stateLock wait for it. The timeout timer is cancelled even when no flow is pending.
     */
    public final void finishPendingPurchase(String str) {
        synchronized (this.stateLock) {
            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
                this.timeoutTimer = null;
            }
            PurchaseFlowTask purchaseFlowTask = this.pendingPurchaseCallback;
            if (purchaseFlowTask != null) {
                FeralBillingClientAPI.Purchase findPurchaseByToken = findPurchaseByToken(str);
                // A purchase that is not found or is in state 0 gives 10; any other state gives 6
                // and also runs DispatchRunnable 4 with the purchase. For example, a found
                // purchase in state 1 sends 6 to native.
                int i = (findPurchaseByToken == null || findPurchaseByToken.getPurchaseState() == 0) ? 10 : 6;
                if (findPurchaseByToken != null && findPurchaseByToken.getPurchaseState() != 0) {
                    this.executor.execute(new DispatchRunnable(4, this, findPurchaseByToken));
                }
                completePurchase(i, this.pendingSku);
                postCallback(400, purchaseFlowTask);
                this.pendingPurchaseCallback = null;
                this.pendingSku = null;
                queueRefresh();
            }
        }
    }

    /**
     * Blocks the caller. billingSession must be set, and resetSession leaves it null. Returns null
     * on a non-zero response code, a null or empty list, or no exact token match.
     */
    public final FeralBillingClientAPI.Purchase findPurchaseByToken(String str) {
        QueryResult queryPurchasesBlocking = this.billingSession.queryPurchasesBlocking();
        ArrayList arrayList = (ArrayList) queryPurchasesBlocking.purchases;
        if (((BillingResult) queryPurchasesBlocking.billingResult).responseCode != 0 || arrayList == null || arrayList.isEmpty()) {
            return null;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FeralBillingClientAPI.Purchase feralBillingClientAPI$Purchase = (FeralBillingClientAPI.Purchase) it.next();
            if (feralBillingClientAPI$Purchase.getPurchaseToken().equals(str)) {
                return feralBillingClientAPI$Purchase;
            }
        }
        return null;
    }

    /**
     * Searches only the acknowledged purchases in ownedPurchases; the first whose SKU list
     * contains sku exactly wins, and -1 means none.
     */
    @Override
    public final long getPurchaseTime(String sku) {
        Iterator it = this.ownedPurchases.iterator();
        while (it.hasNext()) {
            FeralBillingClientAPI.Purchase purchase = (FeralBillingClientAPI.Purchase) it.next();
            if (purchase.getSkus().contains(sku)) {
                return purchase.getPurchaseTime();
            }
        }
        return -1L;
    }

    /**
     * isRefreshing is cleared on either outcome; a successful setup queues a refresh, and any
     * other code drops the session.
     */
    public final void handleSetupResult(BillingResult billingResult) {
        describeResult(billingResult);
        this.isRefreshing = false;
        if (billingResult.responseCode == 0) {
            queueRefresh();
        } else {
            resetSession();
        }
    }

    /**
     * True only when the code has a non-empty list; a key mapped to null or to an empty list
     * counts as nothing queued.
     */
    public final boolean hasQueuedRequests(int code) {
        TreeMap queued = this.queuedByCode;
        this.mapLock.readLock().lock();
        try {
            if (queued.containsKey(code)) {
                LinkedList requests = (LinkedList) queued.get(code);
                if (requests != null && !requests.isEmpty()) {
                    return true;
                }
            }
            return false;
        } finally {
            this.mapLock.readLock().unlock();
        }
    }

    /**
     * Matches exactly against the lowercased list, so Gold is unknown even after addInAppProducts
     * stored it as gold.
     */
    public final boolean isKnownSku(String sku) {
        synchronized(inAppSkus) {
            return inAppSkus.contains(sku);
        }
    }

    /**
     * callback may be null, as notifyNativeIsLoaded posts code 150 with none.
     */
    public final void postCallback(int code, InvertingCallable callback) {
        ResourceTask resourceTask = new ResourceTask(this, code, callback, 0);
        this.executor.execute(resourceTask);
    }

    public final void postPurchaseResult(BillingResult billingResult, List purchases) {
        BackgroundTask backgroundTask = new BackgroundTask(this, billingResult, purchases);
        this.executor.execute(backgroundTask);
    }

    /**
     * Uses PurchaseFlowTask mode 0 with a SKU list under code 100; requestPurchase uses mode 1
     * with a single SKU.
     */
    public final void queryDetails(ArrayList skus) {
        enqueueRequest(100, false, new PurchaseFlowTask(this, skus, 0), null);
    }

    /**
     * The BillingTask is built once, and the same instance is executed on every call.
     */
    public final void queueRefresh() {
        if (this.refreshTask == null) {
            refreshTask = new BillingTask(this, 1);
        }
        this.executor.execute(this.refreshTask);
    }

    /**
     * getAndSet lets only the first call act, even across threads; that call posts code 150 with
     * no callback, then queues a refresh.
     */
    @Override
    public final void notifyNativeIsLoaded() {
        if (this.nativeLoaded.getAndSet(true)) {
            return;
        }
        postCallback(150, null);
        queueRefresh();
    }

    /**
     * An unknown SKU runs DispatchRunnable 3 directly. For a known SKU with no cached details, a
     * detail query is handed to the executor before the code 400 purchase request, which carries
     * the same DispatchRunnable as its fallback.
     */
    @Override
    public final void requestPurchase(String sku) {
        DispatchRunnable dispatchRunnable = new DispatchRunnable(3, this, sku);
        if (isKnownSku(sku)) {
            if (this.skuDetailsMap.isEmpty()) {
                queryDetails(this.inAppSkus);
            }
            enqueueRequest(400, true, new PurchaseFlowTask(this, sku, 1), dispatchRunnable);
            return;
        }
        this.executor.execute(dispatchRunnable);
    }

    public final void resetSession() {
        this.billingSession = null;
        this.isRefreshing = false;
    }

    /**
     * name starts as the SKU and is replaced by the product title when details are cached. For
     * example, SKU gold with title Gold Pack puts Gold Pack in place of {name}, while without
     * details the body shows gold.
     */
    public final void showPurchaseNotification(String name, boolean success) {
        FeralBillingClientAPI.SkuDetails skuDetails = (FeralBillingClientAPI.SkuDetails) this.skuDetailsMap.get(name);
        if (skuDetails != null) {
            name = skuDetails.details.title;
        }
        int titleId = success ? R.string.RemoteResources_IAPNotificationCompletedTitle : R.string.RemoteResources_IAPNotificationFailedTitle;
        int bodyId = success ? R.string.RemoteResources_IAPNotificationCompletedBody : R.string.RemoteResources_IAPNotificationFailedBody;
        GameActivity feralActivity = this.activity;
        FeralNotificationActivity.showNotification(feralActivity, feralActivity.getResources().getString(titleId), feralActivity.getResources().getString(bodyId).replace("{name}", name), null, null, 0);
    }
}
