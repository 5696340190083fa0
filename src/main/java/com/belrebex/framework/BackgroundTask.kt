/*
 * BackgroundTask is a Runnable that packs one of several jobs into three untyped slots, p0, p1 and
 * p2, with kind selecting the job. Each constructor fills the slots in the order that the matching
 * branch of run casts them back, so kind and slot contents must agree. Kind 0 turns display cutout
 * and rounded-corner data into fractional arrays for native code. Kind 1 settles a billing result
 * under the manager's lock. The other kinds run a Callable, toggle constraint proxy components,
 * start work, report a consume timeout or forward to BillingService.
 */
package com.belrebex.framework

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.DisplayCutout
import android.view.RoundedCorner

import androidx.work.impl.background.systemalarm.ConstraintProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver

import billing.BillingResult
import billing.BillingService
import billing.FontConfig
import billing.OwnerType
import billing.RequestSpec
import billing.ResponseResults
import app.tasks.ContinuationCallback
import com.android.billingclient.api.Purchase
import com.belrebex.napoleon_android.R
import com.belrebex.nativeframework.FeralDisplayCutoutWatcherInterface
import com.google.android.gms.internal.play_billing.zzie
import java.util.concurrent.Callable
import tasks.ResultCallback
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.PackageManagerHelper

import java.util.ArrayList
import java.util.Timer

/**
 * Runs one of several tasks on the objects it was given; the kind selects which.
 */
class BackgroundTask(
    @JvmField var p0: Any?,
    @JvmField val kind: Int,
    @JvmField var p1: Any?,
    @JvmField var p2: Any?
) : Runnable {

    /** The manager in kind 1, read by PurchaseRetryTask and DispatchAction. */
    @JvmField val owner: Any? = p2

    /**
     * Kind 0: the cutout goes in p0, the corner array in p1 and the watcher in p2.
     */
    constructor(
        displayCutoutWatcher: DisplayCutoutWatcher?,
        displayCutout: DisplayCutout?,
        cornerRadii: Array<RoundedCorner?>?
    ) : this(displayCutout, 0, cornerRadii, displayCutoutWatcher)

    /**
     * Kind 2 starts with all slots null, so a caller must set p0 to a Callable, p1 to a callback
     * and p2 to a Handler before run.
     */
    constructor() : this(null, 2, null, null)

    /**
     * Kind 1: the result goes in p0 and the manager in p2 and owner. p1 starts null and is
     * replaced below by the converted purchase list.
     */
    constructor(
        billingManager: BillingManager?,
        result: BillingResult?,
        purchases: List<*>?
    ) : this(result, 1, null, billingManager) {
        // A null purchases argument leaves p1 null, which run's kind 1 branch treats as having no
        // purchase for the pending SKU.
        val list = purchases?.let {
            ArrayList<FeralBillingClientAPI.Purchase>().apply {
                // Any exception, such as an element that is not a Purchase, silently stops
                // conversion and keeps the items converted so far. For example, [a, b, x] with a
                // bad x gives a two-item list.
                try {
                    for (purchase in it) {
                        add(FeralBillingClientAPI.Purchase(purchase as Purchase))
                    }
                } catch (e: Exception) {
                }
            }
        }
        p1 = list
    }

    /**
     * Kind 4: run passes the token and extras to processor.startWork.
     */
    constructor(
        processor: Processor,
        token: StartStopToken?,
        extras: androidx.emoji2.text.s_2?
    ) : this(processor, 4, token, extras)

    // MARK: - Runnable
    override fun run() {
        when (kind) {
            0 -> {
                val displayCutout = p0 as DisplayCutout?
                val cornerRadii = p1 as Array<RoundedCorner?>

                // A missing corner leaves its slot at 0, and the loop reads exactly four entries,
                // so cornerRadii needs at least four elements. For example, [16, null, 16, null]
                // gives [16, 0, 16, 0].
                val cornerRadiiValues = IntArray(4)
                for (i in 0 until 4) {
                    val corner = cornerRadii[i]
                    if (corner != null) {
                        cornerRadiiValues[i] = corner.radius
                    }
                }

                if (displayCutout != null) {
                    // Each rect edge is divided by the activity's maximum bounds to give a
                    // fraction of the display. For example, left 540 on a display 1080 wide gives
                    // 0.5.
                    val maxDisplaySize = (p2 as DisplayCutoutWatcher).activity.maximumBounds
                    val cutoutRects = displayCutout.boundingRects
                    val numRects = cutoutRects.size
                    val leftPercent = FloatArray(numRects)
                    val rightPercent = FloatArray(numRects)
                    val topPercent = FloatArray(numRects)
                    val bottomPercent = FloatArray(numRects)
                    for (cutoutRectIndex in 0 until numRects) {
                        val rect = cutoutRects[cutoutRectIndex]
                        leftPercent[cutoutRectIndex] = rect.left.toFloat() / maxDisplaySize.x.toFloat()
                        rightPercent[cutoutRectIndex] = rect.right.toFloat() / maxDisplaySize.x.toFloat()
                        topPercent[cutoutRectIndex] = rect.top.toFloat() / maxDisplaySize.y.toFloat()
                        bottomPercent[cutoutRectIndex] = rect.bottom.toFloat() / maxDisplaySize.y.toFloat()
                    }
                    val insets = displayCutout.waterfallInsets
                    // Unlike the rects, the waterfall insets stay in raw units, in left, right,
                    // top, bottom order.
                    val waterfallInsetsArray = intArrayOf(
                        insets.left,
                        insets.right,
                        insets.top,
                        insets.bottom
                    )
                    // The rect arrays are passed as left, top, right, bottom, which is not the
                    // order the insets use.
                    FeralDisplayCutoutWatcherInterface.nativeSetCutouts(
                        numRects,
                        leftPercent,
                        topPercent,
                        rightPercent,
                        bottomPercent,
                        cornerRadiiValues,
                        waterfallInsetsArray
                    )
                } else {
                    // With no cutout, native code still gets the corner radii, along with zero
                    // rects and zero waterfall insets.
                    FeralDisplayCutoutWatcherInterface.nativeSetCutouts(
                        0,
                        FloatArray(0),
                        FloatArray(0),
                        FloatArray(0),
                        FloatArray(0),
                        cornerRadiiValues,
                        intArrayOf(0, 0, 0, 0)
                    )
                }
            }
            1 -> {
                val billingManager = p2 as BillingManager
                // All handling runs under stateLock, so changes to pendingSku, the timer and
                // the callback never interleave with other holders of the lock.
                synchronized(billingManager.stateLock) {
                    // This is the same manager as billingManager, read again from p2.
                    val activity = p2 as BillingManager
                    val result = p0 as BillingResult
                    val responseCode = result.responseCode
                    BillingManager.describeResult(result)
                    // Leaving l1 early skips the timer, callback and refresh cleanup at its end.
                    run l1@{
                        // On code 0 the purchases are processed before the pending SKU is looked
                        // for. Every return@l1 below leaves pendingSku, the timer and the callback
                        // untouched.
                        if (responseCode == 0) {
                            BillingManager.processPurchases(
                                activity,
                                result,
                                p1 as ArrayList<FeralBillingClientAPI.Purchase?>?,
                                false
                            )

                            // Look for the purchase of the pending SKU.
                            val purchases = p1 as ArrayList<FeralBillingClientAPI.Purchase?>?
                            if (purchases == null || activity.pendingSku == null) {
                                return@l1
                            }
                            // The first purchase whose first SKU equals pendingSku is used. If
                            // none matches, the handler ends without cleanup.
                            var purchase: FeralBillingClientAPI.Purchase? = null
                            for (candidate in purchases) {
                                if (activity.pendingSku == BillingManager.firstSku(candidate)) {
                                    purchase = candidate
                                    break
                                }
                            }
                            if (purchase == null) {
                                return@l1
                            }
                            // Any state other than 1 ends the handler without cleanup, and only
                            // state 2 also starts polling.
                            if (purchase.purchaseState != 1) {
                                if (purchase.purchaseState == 2) {
                                    // Begin polling for result.
                                    val purchaseToken = purchase.purchaseToken
                                    // If a dialog is showing, an ActivityTask of kind 0 is posted
                                    // first. Then a ResourceTask is posted with the
                                    // processing-pending string and a DispatchAction carrying this
                                    // task and the purchase token.
                                    if (activity.dialog != null) {
                                        activity.activity.postTask(true, ActivityTask(activity, 0))
                                    }
                                    val requestRunnable = DispatchAction(5, this, purchaseToken)
                                    activity.activity.postTask(
                                        true,
                                        ResourceTask(
                                            activity,
                                            R.string.RemoteResources_IAPProcessingPendingBody,
                                            requestRunnable,
                                            1
                                        )
                                    )
                                    // The old timer is cancelled before a new one starts, so only
                                    // one PurchaseRetryTask polls. It first runs after 1000 ms and
                                    // then every 1000 ms until the timer is cancelled.
                                    activity.timeoutTimer?.cancel()
                                    activity.timeoutTimer = Timer()
                                    activity.timeoutTimer!!.schedule(
                                        PurchaseRetryTask(this, purchaseToken),
                                        1000L,
                                        1000L
                                    )
                                }
                                return@l1
                            }
                            // In state 1, completion with code 0 is reported only for acknowledged
                            // purchases. In both cases the shared cleanup below runs next.
                            if (purchase.isAcknowledged) {
                                activity.completePurchase(0, activity.pendingSku)
                            }
                        } else {
                            // Code 6 with no pending callback brings the activity back with
                            // FLAG_ACTIVITY_CLEAR_TOP and skips cleanup.
                            if (responseCode == 6 && activity.pendingPurchaseCallback == null) {
                                val launchIntent = Intent(activity.activity, activity.activity.javaClass)
                                launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                activity.activity.startActivityIfNeeded(launchIntent, 0)
                                return@l1
                            }
                            // The code is mapped to a native error code. Without a pendingSku
                            // nothing is reported and cleanup is skipped.
                            val nativeResult = BillingManager.toNativeErrorCode(activity, responseCode)
                            val pendingSku = activity.pendingSku
                            if (pendingSku == null) {
                                return@l1
                            }
                            activity.completePurchase(nativeResult, pendingSku)
                            activity.pendingSku = null
                        }
                        // Paths that reach here share this cleanup: polling stops, the pending
                        // callback is posted with 400, the SKU is cleared and a refresh is queued.
                        if (activity.timeoutTimer != null) {
                            activity.timeoutTimer!!.cancel()
                            activity.timeoutTimer = null
                        }
                        val pendingCallback = activity.pendingPurchaseCallback
                        if (pendingCallback != null) {
                            activity.postCallback(400, pendingCallback)
                            activity.pendingPurchaseCallback = null
                        }
                        activity.pendingSku = null
                        activity.queueRefresh()
                    }
                }
            }
            2 -> {
                // An exception from the Callable, or from casting p0, is swallowed and leaves
                // callResult null. The callback is still posted, with a null result.
                var callResult: Any? = null
                try {
                    callResult = (p0 as Callable<*>).call()
                } catch (e: Exception) {
                }
                // Posting to p2's Handler runs the callback step on that Handler's thread rather
                // than on the thread that ran the Callable.
                val callback = p1 as ResultCallback?
                (p2 as Handler).post(androidx.work.w_2(callback, 2, callResult, false))
            }
            3 -> {
                val receiver = p2 as BroadcastReceiver.PendingResult?
                val context = p1 as Context?
                val intent = p0 as Intent?
                try {
                    // A missing extra counts as false, which disables the matching proxy
                    // component.
                    val enableNotLowBattery = intent!!.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val enableBatteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val enableStorageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val enableNetworkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    androidx.work.Logger.get()
                    val updateReceiverTag = ConstraintProxyUpdateReceiver.TAG

                    // One proxy receiver component per flag is enabled or disabled.
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.BatteryNotLowProxy::class.java, enableNotLowBattery)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.BatteryChargingProxy::class.java, enableBatteryCharging)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.StorageNotLowProxy::class.java, enableStorageNotLow)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.NetworkStateProxy::class.java, enableNetworkState)
                } finally {
                    // finish runs in finally, so the broadcast's pending result is released even
                    // when reading the intent or changing a component throws.
                    receiver!!.finish()
                }
            }
            4 -> {
                (p0 as Processor).startWork(p1 as StartStopToken?, p2 as androidx.emoji2.text.s_2?)
            }
            // Kind 5 logs a timeout with code 4, then passes timeoutResult and consumeParams.b to
            // the listener's onPurchaseConsumed.
            5 -> {
                val logger = p0 as FontConfig
                val listener = p1 as ContinuationCallback
                val consumeParams = p2 as androidx.emoji2.text.q_2
                val timeoutResult = ResponseResults.timeoutResult
                logger.logResponse(4, zzie.EXECUTE_ASYNC_TIMEOUT, timeoutResult)
                listener.onPurchaseConsumed(timeoutResult, consumeParams.b)
            }
            // Kinds 6 to 8 only forward their three slots to a static BillingService method.
            6 -> {
                BillingService.dispatchWithOwner(p0 as BillingService?, p1 as RequestSpec?, p2 as OwnerType?)
            }
            7 -> {
                BillingService.dispatchWithCallback(
                    p0 as BillingService?,
                    p1 as androidx.emoji2.text.q_2?,
                    p2 as ContinuationCallback?
                )
            }
            else -> {
                // Every kind not matched above, including values above 8 and negative values, ends
                // up here.
                BillingService.dispatchWithListener(
                    p0 as BillingService?,
                    p1 as androidx.emoji2.text.q_2?,
                    p2 as FileReadContinuation?
                )
            }
        }
    }
}
