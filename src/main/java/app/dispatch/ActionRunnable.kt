/*
 * Dispatches a single deferred action. run() casts the captured target to the type that its kind
 * code expects and performs that kind's work, so a wrong pairing of kind and target fails with
 * ClassCastException only when the action runs. Most branches make one call, but three longer
 * flows live in private helpers: sending audio sink state to native code, finishing a license
 * check under the connection's lock, and starting a constraint-tracked worker's delegate.
 * startConstraintWork posts a new ActionRunnable with kind 19, which has no case of its own, so it
 * reaches the else branch and cancels the constraint-listening Job when the worker's future
 * completes.
 */
package app.dispatch

import android.content.Context
import android.graphics.Typeface
import android.hardware.input.InputManager
import android.os.Trace
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.Logger
import com.belrebex.framework.AccessCallbackHolder
import com.belrebex.framework.AudioRouteMonitor
import com.belrebex.framework.CloudBackupController
import com.belrebex.framework.InputDeviceListener
import com.belrebex.framework.LicenseResultListener
import com.belrebex.framework.LicenseServiceConnection
import com.belrebex.framework.fragments.AlertDialogFragment
import com.belrebex.napoleon_android.R
import com.belrebex.nativeframework.FeralGameActivityInterface
import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.gms.tasks.OnCanceledListener
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.installations.FirebaseInstallations
import constraints.ConstraintWatch
import errors.CodedError
import errors.LaunchError
import androidx.emoji2.text.MetadataListReader
import androidx.core.provider.FontsContractCompat.FontInfo
import futures.Cancellation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import loading.LoadCallback
import androidx.emoji2.text.MetadataRepo
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import pending.PendingCallback
import providers.ProviderHolder
import requests.CallbackHolder
import selection.PairRunnable
import selection.SelectorHolder
import serial.DirectExecutor
import androidx.work.impl.WorkManagerImpl
import java.nio.MappedByteBuffer

/** Runs one of several captured actions, chosen by [kind], on [target]. */
class ActionRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * Both monitor reads and the native call happen while holding the class-wide
     * AudioRouteMonitor.lock, so no other section synchronized on that lock can run between them.
     */
    private fun reportExternalAudio() {
        val monitor = target as AudioRouteMonitor
        synchronized(AudioRouteMonitor.lock) {
            val states = monitor.getSinkStatus()
            val externalActive = monitor.hasSourceDevice()
            // Entries 0 and 1 of the status array become the first two native arguments, so an
            // array with fewer than two entries throws ArrayIndexOutOfBoundsException before
            // native code is called.
            val first = states[0]
            val second = states[1]
            FeralGameActivityInterface.nativeExternalAudioChanges(first, second, externalActive)
        }
    }

    /**
     * Reports a startup state to native code first, then settles the listener's request. The
     * policy is given a server response with code 2584, and the callback receives allow or
     * dontAllow with that same code.
     */
    private fun completeLicenseCheck() {
        val listener = target as LicenseResultListener
        FeralGameActivityInterface.nativeStartupState(4874L, null)
        val connection: LicenseServiceConnection = listener.owner
        val holder: AccessCallbackHolder = listener.request
        // The policy update and the allow/dontAllow decision are made while holding the
        // connection's monitor. removeRequest runs only after that lock is released.
        synchronized(connection) {
            connection.policy.processServerResponse(2584, null)
            if (connection.policy.allowAccess()) {
                holder.callback.allow(2584)
            } else {
                holder.callback.dontAllow(2584)
            }
        }
        // The request is removed whichever of allow or dontAllow was called.
        LicenseServiceConnection.removeRequest(listener.owner, listener.request)
    }

    /**
     * Apart from the early return on cancellation and the hand-off to the delegate's future, every
     * path ends by setting worker.future.
     */
    private fun startConstraintWork() {
        val worker = target as ConstraintTrackingWorker
        // If the future already holds a Cancellation, no delegate or listener is created and
        // nothing is set, so the cancellation stays the outcome.
        if (worker.future.value is Cancellation) {
            return
        }
        // The delegate's class name is read from the input data under this key. A missing or
        // non-String value counts as absent and leads to the Failure at the end.
        val value = worker.inputData.values.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        val className: String?
        if (value is String) {
            className = value
        } else {
            className = null
        }
        Logger.get()
        // An empty name is treated like a missing one: this branch is skipped and Failure is set.
        if (className != null && className.length != 0) {
            // The factory builds the delegate from the class name using this worker's context and
            // parameters. A null delegate ends in Failure before any database or tracker work.
            worker.delegate = worker.workerFactory.createWorkerWithDefaultFallback(worker.applicationContext, className, worker.workerParameters)
            if (worker.delegate == null) {
                worker.future.set(androidx.work.ListenableWorker.Result.Failure())
                return
            }
            val workManager = WorkManagerImpl.getInstance(worker.applicationContext)
            val workSpecDao = workManager.workDatabase.workSpecDao()
            val id = worker.id.toString()
            // The work spec is looked up by this worker's id. Without a spec there is nothing to
            // check constraints against, so Failure is set.
            val workSpec = workSpecDao.getWorkSpec(id)
            if (workSpec == null) {
                worker.future.set(androidx.work.ListenableWorker.Result.Failure())
                return
            }
            val trackers = workManager.trackers
            val tracker = androidx.core.graphics.TaskRunner(trackers)
            val dispatcher = (workManager.workTaskExecutor as WorkManagerTaskExecutor).taskCoroutineDispatcher as CoroutineDispatcher
            // The returned Job is not kept in a field. Its only reference is passed to the
            // listener registered next, which cancels it once the future completes.
            val job = ConstraintWatch.listen(tracker, workSpec, dispatcher, worker)
            // Cancels the constraint listener once the worker's future completes
            worker.future.addListener(ActionRunnable(job, 19), DirectExecutor(1))
            // The delegate is started only when the tracker accepts the work spec; otherwise Retry
            // is set without starting it.
            if (tracker.areAllConstraintsMet(workSpec)) {
                // On this path the method sets nothing itself. The delegate's future is passed to
                // a PairRunnable with code 1, which runs on the worker's background executor when
                // that future completes.
                try {
                    val delegate = worker.delegate!!
                    val future: ListenableFuture<*> = delegate.startWork()
                    future.addListener(PairRunnable(1, worker, future), worker.backgroundExecutor)
                    return
                } catch (e: Throwable) {
                    // If startWork throws, worker.areConstraintsUnmet is read under worker.lock to choose between Retry
                    // and Failure.
                    synchronized(worker.lock) {
                        if (worker.areConstraintsUnmet) {
                            worker.future.set(androidx.work.ListenableWorker.Result.Retry())
                        } else {
                            worker.future.set(androidx.work.ListenableWorker.Result.Failure())
                        }
                    }
                    return
                }
            }
            // The constraint-listening Job stays active until this set completes the future, which
            // fires the kind 19 runnable and cancels it.
            worker.future.set(androidx.work.ListenableWorker.Result.Retry())
            return
        }
        // Reached for a missing, non-String or empty class name.
        worker.future.set(androidx.work.ListenableWorker.Result.Failure())
    }

    /**
     * Each branch casts target to its kind's type and returns right after its action. Codes 0 to
     * 18 have their own cases, and every other value is treated as a Job to cancel, including the
     * 19 posted by startConstraintWork.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Nothing to do for this target
                return
            }
            1 -> {
                (target as androidx.activity.ComponentActivity).invalidateOptionsMenu()
                return
            }
            2 -> {
                // The pending runnable in b runs at most once, because b is cleared afterwards and
                // a second run finds null. If the runnable throws, b stays set.
                val holder = target as androidx.activity.j_2
                val pending = holder.b
                if (pending != null) {
                    pending.run()
                    holder.b = null
                }
                return
            }
            3 -> {
                androidx.activity.l_2.a(target as androidx.activity.l_2)
                return
            }
            4 -> {
                // Only the callback reads happen under loader.lock. The font fetch, typeface build
                // and file mapping all run without holding it.
                val loader = target as FontRequestMetadataLoader
                synchronized(loader.lock) {
                    // If no callback is registered at the start, there is no fetch and cleanUp is
                    // not called.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fetchResult: FontInfo = loader.retrieveFontInfo()
                    val resultCode = fetchResult.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any non-zero code, 2 included, throws here and ends in the catch block,
                    // which reports the RuntimeException through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repository = try {
                        // The Trace sections are nested and each endSection sits in a finally, so
                        // begin and end stay paired even when typeface creation, mapping or
                        // metadata parsing throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context: Context = loader.context
                        val typeface: Typeface? = androidx.core.graphics.TypefaceBuilder.createFromFontInfo(context, arrayOf(fetchResult), 0)
                        val buffer: MappedByteBuffer? = LoadCallback.mapFile(loader.context, fetchResult.uri)
                        // Both the typeface and the mapped buffer are needed to build the
                        // MetadataRepo, so a null in either one aborts.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // The repo is the value of the inner try, which becomes the value of
                            // the outer try and so the value assigned to repository.
                            MetadataRepo(typeface, MetadataListReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again and null-checked under loader.lock, because the lock
                    // is not held during the fetch.
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onLoaded(repository)
                        }
                    }
                    // loader.cleanUp() runs after both success and failure.
                    loader.cleanUp()
                } catch (e: Throwable) {
                    // This block also catches a throw from onLoaded itself. In that case the same
                    // callback then receives onFailed after onLoaded was already called.
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onFailed(e)
                        }
                    }
                    // cleanUp runs once on each path: a throw from onLoaded skips the cleanUp
                    // after it and reaches this one instead.
                    loader.cleanUp()
                }
                return
            }
            5 -> {
                val owner = target as ProcessLifecycleOwner
                val registry: LifecycleRegistry = owner.registry
                // ON_STOP is sent only when owner.startedCounter is zero and owner.pauseSent is set. Within a single
                // run, pause is therefore recorded before stop can be dispatched.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
                return
            }
            6 -> {
                val worker = target as CoroutineWorker
                // Only a cancelled future cancels the coroutine Job. Any other state of the future
                // leaves the Job alone.
                if (worker.future.value is Cancellation) {
                    worker.job.cancel(null)
                }
                return
            }
            7 -> {
                reportExternalAudio()
                return
            }
            8 -> {
                val receiver = target as CloudBackupController
                val activity = receiver.activity
                val title = activity.getString(R.string.GenericUI_CreateOrSyncSaveProfile_Title)
                val message = activity.getString(R.string.GenericUI_CreateOrSyncSaveProfile_Body)
                // The controller is passed as the dialog's result receiver. The two buttons map to
                // result codes 1 and 2 in the order listed, so sync is 1 and keep is 2.
                AlertDialogFragment.show(
                    0,
                    activity,
                    receiver,
                    null,
                    title,
                    message,
                    arrayOf(
                        activity.getString(R.string.GenericUI_GoogleDriveFileDeletion_SyncButton),
                        activity.getString(R.string.GenericUI_iCloudFileDeletion_KeepButton)
                    ),
                    intArrayOf(1, 2),
                    null
                )
                return
            }
            9 -> {
                val listener = target as InputDeviceListener
                val ids = listener.connectedDevices
                val manager: InputManager = listener.inputManager
                // There are three outcomes. If all three conditions hold, listening is registered
                // and the devices are rescanned. If tracking is disabled, everything is torn down.
                // If tracking is enabled but the listener is not ready or the native manager is
                // not initialised, nothing happens.
                if (listener.trackingEnabled && listener.ready && FeralInputDeviceDetectorInterface.nativeIsManagerInitialised()) {
                    manager.registerInputDeviceListener(listener, null)
                    listener.rescanDevices()
                } else if (!listener.trackingEnabled) {
                    // Connected ids are reported removed from the last index down to 0, for
                    // example with ids [3, 7] the 7 goes first. After that, listening is
                    // unregistered.
                    for (i in ids.size - 1 downTo 0) {
                        listener.onInputDeviceRemoved(ids[i] as Int)
                    }
                    manager.unregisterInputDeviceListener(listener)
                }
                return
            }
            10 -> {
                completeLicenseCheck()
                return
            }
            11 -> {
                (target as OnCanceledListener).onCanceled()
                return
            }
            12 -> {
                WorkInitializer.b(target as WorkInitializer)
                return
            }
            13 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
                return
            }
            14 -> {
                val holder = target as CallbackHolder
                // Cases 14, 15 and 17 report the same launch failure text through different holder
                // types. Here and in 17 it is a CodedError with code 3, while 15 uses a
                // LaunchError with code 5.
                holder.callback().onError(CodedError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3))
                return
            }
            15 -> {
                val holder = target as PendingCallback
                holder.callback.onError(LaunchError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 5))
                return
            }
            16 -> {
                val holder = target as ProviderHolder
                // This uses the same error type and code 3 as the launch failures, but a different
                // message.
                holder.callback().onError(CodedError("No provider data returned.", 3))
                return
            }
            17 -> {
                (target as SelectorHolder).callback().onError(CodedError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3))
                return
            }
            18 -> {
                startConstraintWork()
                return
            }
            else -> {
                (target as Job).cancel(null)
                return
            }
        }
    }
}
