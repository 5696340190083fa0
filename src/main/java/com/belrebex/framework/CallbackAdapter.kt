/*
 * CallbackAdapter adapts one target object to five callback interfaces, and each method casts
 * target to the type it expects. Fragment events, the SQLite factory and the HTTP initializer
 * ignore kind. For those, only target decides the behaviour: an AssetPackHandler, a Context or a
 * Credential. then and execute also branch on kind, so the adapter must be built with the target
 * type that the branch for its kind casts to.
 */
package com.belrebex.framework

import android.content.Context
import android.util.Pair

import drive.DriveEntry
import drive.DriveFolder
import drive.DriveStorage
import drive.SyncStatus
import com.belrebex.framework.fragments.AlertDialogFragment
import com.belrebex.framework.fragments.FragmentEventListener
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.api.client.auth.oauth2.Credential
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

import java.io.File
import java.io.IOException

/**
 * Forwards various callbacks to an existing object; the kind selects the behaviour.
 */
class CallbackAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : FragmentEventListener, Continuation<Any?, Any?>, SynchronizationGuard.CriticalSection<Any?>, SupportSQLiteOpenHelper.Factory,
    HttpRequestInitializer {

    override fun handleFragmentEvent(
        fragment: AlertDialogFragment,
        resultCode: Int,
        buttonResult: Int,
        attachData: Array<Any?>?
    ): Boolean {
        // Only button result 1 marks the pack completed, with a null argument. Every button result
        // returns false.
        val handler = target as AssetPackHandler
        when (buttonResult) {
            1 -> {
                handler.markPackCompleted(null)
            }
        }
        return false
    }

    // MARK: - SupportSQLiteOpenHelper.Factory
    override fun create(callbackConfig: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = callbackConfig.name
        val callback = callbackConfig.callback
        // A null or empty name is rejected before any helper is built.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // The helper is built with the no-backup flag set, which is the directory the error
        // message above refers to.
        val noBackupDir = true
        return FrameworkSQLiteOpenHelper(context, name, callback, noBackupDir, true)
    }

    // MARK: - CriticalSection
    override fun execute(): Any? {
        // Kinds 4 to 6 each pick a store or Uploader call. Any other kind, including 1 to 3, goes
        // to WorkInitializer.a, so target must match that type.
        return when (kind) {
            4 -> {
                (target as EventStore).cleanUp()
            }
            5 -> {
                (target as ClientHealthMetricsStore).loadClientMetrics()
            }
            6 -> {
                Uploader.c(target as Uploader)
            }
            else -> {
                WorkInitializer.a(target as WorkInitializer)
            }
        }
    }

    // MARK: - HttpRequestInitializer
    override fun initialize(request: HttpRequest) {
        val credential = target as Credential
        credential.initialize(request)

        // The credential sets up the request first. Then the request gets up to 3 retries,
        // 8-second connect and read timeouts and a 30-second write timeout.
        request.setNumberOfRetries(3)
        request.setConnectTimeout(8000)
        request.setReadTimeout(8000)
        request.setWriteTimeout(30000)
    }

    // MARK: - Continuation
    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            1 -> {
                // The task's outcome is not checked here, so the queue is processed whether or not
                // the moves succeeded.
                val controller = target as CloudBackupController
                // Once the pending moves are done, the queue is drained, and completion is reported
                // unless the controller is busy or destroyed.
                if (!controller.destroyed) {
                    controller.processQueue(true)
                    if (!controller.busy) {
                        controller.owner.onCloudSyncComplete()
                    }
                }
            }

            2 -> {
                val config = target as CloudConfig
                with (config) {
                    // A failed task throws IOException, so the continuation's own task fails
                    // instead of leaving driveEntry unset.
                    if (task.isSuccessful) {
                        // The result is cast to DriveEntry, so a successful task with a result of
                        // another type throws ClassCastException.
                        driveEntry = task.result as DriveEntry?
                    } else {
                        throw IOException("findOrCreateSaveFolder() failed")
                    }
                }
            }

            3 -> {
                // The file is deleted if it exists, whatever the task's outcome. The boolean that
                // delete returns is ignored.
                val file = target as File
                if (file.exists()) {
                    file.delete()
                }
            }

            else -> {
                val folder = target as DriveFolder
                with (folder) {
                    // Local state is dropped only when both the task and the status report
                    // success. The cache is keyed by (name, parent folderId) and edited under its
                    // own lock.
                    if (task.isSuccessful && syncState.get() == SyncStatus.Success) {
                        childrenByName.clear()
                        (parent as DriveFolder).childrenByName.remove(name)
                        val cache = DriveStorage.LOOKUP_CACHE
                        synchronized (cache) {
                            cache.remove(Pair(name, (parent as DriveFolder).folderId))
                        }
                    } else {
                        throw IOException("deleteCloudDrive() failed")
                    }
                }
            }
        }
        // Every branch that doesn't throw returns null, so the continuation's task completes with
        // a null result.
        return null
    }
}
