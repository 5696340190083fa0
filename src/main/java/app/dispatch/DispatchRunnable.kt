/*
 * Dispatches one deferred call that carries a single argument. run() casts target and argument to
 * the types that kind expects and makes the call, so a mismatched pair fails with
 * ClassCastException when the runnable runs, not when it is built. The cases cover typeface and
 * text updates on fragments, native startup reporting and a confirmation dialog on the game
 * activity, purchase retry scheduling, task listener delivery, serial execution, future
 * cancellation, and result or error delivery to credential callbacks. Codes 0 to 28 have their own
 * cases, and any other code is treated as a selector error.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.res.Resources
import android.graphics.Typeface
import android.widget.EditText
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import com.belrebex.framework.BaseTask
import com.belrebex.framework.BillingManager
import com.belrebex.framework.BillingTask
import com.belrebex.framework.DialogResultHandler
import com.belrebex.framework.FeralBillingClientAPI.Purchase
import com.belrebex.framework.GameActivity
import com.belrebex.framework.fragments.AlertDialogFragment
import com.belrebex.framework.fragments.EditFragment
import com.belrebex.framework.fragments.OverlayFragment
import com.belrebex.framework.fragments.TextInputFragment
import com.belrebex.napoleon_android.R
import com.belrebex.nativeframework.FeralGameActivityInterface
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import errors.CallError
import errors.CodedError
import errors.MessageError
import errors.SelectionResult
import futures.Cancellation
import kotlin.jvm.internal.Ref
import limits.TokenOwner
import model.ResultValue
import notifications.Notifier
import androidx.lifecycle.Observer
import pending.PendingCallback
import providers.ProviderHolder
import requests.CallbackHolder
import selection.SelectorHolder
import serial.ReleasableRunner
import textstyle.TypefaceConsumer
import workcore.CancellableCall
import workcore.ListenerRegistry
import workcore.ResultListener
import androidx.work.impl.StartStopToken
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/** Runs one of several captured actions, chosen by [kind], on [target] with [argument]. */
class DispatchRunnable(val kind: Int, val target: Any, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (target as TypefaceConsumer).applyTypeface(argument as Typeface)
                return
            }
            1 -> {
                val receiver = target as GameActivity
                // Only Exception subclasses are caught. In the caught case, native code is told
                // that startup completed with -1 and both flags false, along with the activity's
                // startup flags. An Error thrown by the runnable propagates.
                try {
                    (argument as Runnable).run()
                } catch (t: Exception) {
                    val overlay: OverlayFragment? = receiver.overlayFragment
                    if (overlay != null && overlay.pendingCommands.get(1) != null) {
                        throw ClassCastException()
                    }
                    FeralGameActivityInterface.nativeStartupComplete(-1, false, false, receiver.startupFlags())
                }
                return
            }
            2 -> {
                val receiver = target as GameActivity
                val resources: Resources = receiver.resources
                // The dialog is shown while holding the class-wide dialogLock, so it cannot
                // interleave with other sections synchronized on that lock. Continue maps to
                // result 1 and Cancel to 2.
                synchronized(GameActivity.dialogLock) {
                    AlertDialogFragment.show(
                        receiver.requestCode,
                        receiver,
                        argument as DialogResultHandler,
                        null,
                        resources.getString(R.string.StockSpecificationAlerts_ClearSaveData_Title),
                        resources.getString(R.string.StockSpecificationAlerts_ClearSaveData_Body),
                        arrayOf(resources.getString(R.string.GenericUI_Continue), resources.getString(R.string.GenericUI_Cancel)),
                        intArrayOf(1, 2),
                        null
                    )
                }
                return
            }
            3 -> {
                (target as BillingManager).completePurchase(1, argument as String)
                return
            }
            4 -> {
                val receiver = target as BillingManager
                receiver.pendingPurchases.add(argument as Purchase)
                // The retry task is scheduled only once. Later purchases just join
                // pendingPurchases while retryTask is non-null. The task first runs 5 seconds
                // after scheduling and then every 5 seconds, for example at 5 s, 10 s and 15 s.
                if (receiver.retryTask == null) {
                    receiver.retryTask = receiver.executor.scheduleAtFixedRate(BillingTask(receiver, 0), 5L, 5L, TimeUnit.SECONDS)
                }
                return
            }
            // Cases 5 to 7 pass the finished task, or its exception or result, to the failure,
            // completion or success listener given as the argument.
            5 -> {
                (argument as OnFailureListener).onFailure((target as BaseTask).exception)
                return
            }
            6 -> {
                (argument as OnCompleteListener<Any?>).onComplete(target as BaseTask)
                return
            }
            7 -> {
                (argument as OnSuccessListener<Any?>).onSuccess((target as BaseTask).result)
                return
            }
            8 -> {
                val fragment = target as TextInputFragment
                // Update the text without notifying the fragment's own watcher
                fragment.editText.removeTextChangedListener(fragment)
                fragment.editText.setText(argument as String)
                val editText: EditText = fragment.editText
                // Setting the selection to the text length puts the cursor after the last
                // character, for example at 5 for a five-character string.
                editText.setSelection(editText.text.length)
                fragment.editText.addTextChangedListener(fragment)
                return
            }
            9 -> {
                val fragment = target as EditFragment
                // Unlike case 8, no watcher is detached here, so any listener on this field sees
                // the change.
                fragment.editText.setText(argument as String)
                val editText: EditText = fragment.editText
                editText.setSelection(editText.text.length)
                return
            }
            10 -> {
                JobInfoSchedulerService.a(target as JobInfoSchedulerService, argument as JobParameters)
                return
            }
            11 -> {
                (target as RemovalListener<Any?, Any?>).onRemoval(argument as RemovalNotification<Any?, Any?>)
                return
            }
            12 -> {
                val runner = target as ReleasableRunner
                // scheduleNext runs in a finally, so the runner moves on to its next task even
                // when this one throws. The exception still propagates to the caller.
                try {
                    (argument as Runnable).run()
                } finally {
                    runner.scheduleNext()
                }
                return
            }
            13 -> {
                val holder = target as ListenerRegistry
                val value = argument as ResultValue
                val lock = holder.lock
                // Listeners are notified while holding the registry lock, with the list size read
                // once before the loop. Each listener receives the value with false as the second
                // argument.
                synchronized(lock) {
                    val listeners = holder.listeners
                    val size = listeners.size
                    var i = 0
                    while (i < size) {
                        val item = listeners[i]
                        i++
                        (item as ResultListener).dispatch(value, false)
                    }
                }
                return
            }
            14 -> {
                val call = target as CancellableCall
                val future: Future<*> = argument as ListenableFuture<*>
                // The argument future is cancelled, with interruption allowed, only when the
                // call's own result future holds a Cancellation. Otherwise it is left untouched.
                if (call.resultFuture.value is Cancellation) {
                    future.cancel(true)
                }
                return
            }
            15 -> {
                (target as TokenOwner).workLauncher.stopWork(argument as StartStopToken, 3)
                return
            }
            // Cases 16, 21 and 28 unwrap a Ref.ObjectRef and pass on its element. The error is
            // therefore read when this runs, not when the runnable was created.
            16 -> {
                (target as CredentialManagerCallback).onError((argument as Ref.ObjectRef<*>).element)
                return
            }
            17 -> {
                val callback = target as CredentialManagerCallback
                val e = argument as Exception
                // Only the exception's message is passed on, and it may be null. The exception
                // object itself is not forwarded.
                callback.onError(MessageError(e.message))
                return
            }
            18 -> {
                (target as CredentialManagerCallback).onError(argument)
                return
            }
            19 -> {
                val listeners = target as List<*>
                val value = argument as Notifier
                // Every observer receives the notifier's payload, in list order. An item that is
                // not an Observer throws and stops delivery to the items after it.
                for (item in listeners) {
                    (item as Observer<Any?>).onChanged(value.payload)
                }
                return
            }
            20 -> {
                (target as CallbackHolder).callback().onResult(argument as GetCredentialResponse)
                return
            }
            21 -> {
                (target as CallbackHolder).callback().onError((argument as Ref.ObjectRef<*>).element)
                return
            }
            22 -> {
                (target as CallbackHolder).callback().onError(argument as CodedError)
                return
            }
            23 -> {
                val holder = target as PendingCallback
                val error = argument as SelectionResult
                holder.callback.onError(error)
                return
            }
            24 -> {
                (target as PendingCallback).callback.onResult(argument as CreateCredentialResponse)
                return
            }
            25 -> {
                (target as ProviderHolder).callback().onResult(argument as GetCredentialResponse)
                return
            }
            26 -> {
                (target as CredentialManagerCallback).onError(argument as CallError)
                return
            }
            27 -> {
                (target as SelectorHolder).callback().onResult(argument as GetCredentialResponse)
                return
            }
            28 -> {
                (target as SelectorHolder).callback().onError((argument as Ref.ObjectRef<*>).element)
                return
            }
            else -> {
                (target as SelectorHolder).callback().onError(argument as CodedError)
                return
            }
        }
    }
}
