/*
 * Base class for blocking WorkManager workers: doWork runs synchronously on WorkManager's
 * background thread, so subclasses may call DAOs and services directly. Like the coroutine base,
 * every property is a getter over one ComponentHolderImpl owned by the worker, with no values
 * stored here. This base adds database, auth, scheduling and app-service access that the coroutine
 * base does not expose.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.squareup.moshi.Moshi
import app.di.ComponentHolder
import app.di.ComponentHolderImpl
import app.events.EventBus
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import app.di.services.AppServices
import app.sync.SyncCallbacks
import app.sync2.AuthApi
import app.sync2.AuthSession
import app.sync2.SyncScheduler

abstract class BaseWorker(
    context: Context,
    params: WorkerParameters
) :
    Worker(context, params), ComponentHolder {
    /**
     * Single source for every getter in this class; holder property names differ from the returned
     * types, so match on type when adding one.
     */
    private val dependencies = ComponentHolderImpl()

    override val coreComponent: AppComponent get() = dependencies.coreComponent

    val appContext: AppContext get() = dependencies.dataRegistry

    /**
     * Named cacheLocals although its type is TimeSource; MessageFromBackendHandlingWorker passes
     * it as the clock and ProjectFilesRemovalWorker hands it to the file remover.
     */
    val cacheLocals: TimeSource get() = dependencies.syncScheduler

    val syncCallbacks: SyncCallbacks get() = dependencies.store

    val sessionUserStore: SessionUserStore get() = dependencies.fileStore

    val daosProvider: DaosProvider get() = dependencies.daosProvider

    val database: Database get() = dependencies.database

    val dealtEntityTracker: DealtEntityTracker get() = dependencies.jobRegistry

    val eventBus: EventBus get() = dependencies.eventBus

    val moshi: Moshi get() = dependencies.moshi

    val syncScheduler: SyncScheduler get() = dependencies.sessionStore

    val twoLevelCache: TwoLevelCache get() = dependencies.twoLevelCache

    val authSession: AuthSession get() = dependencies.preferences

    val authApi: AuthApi get() = dependencies.router

    val appServices: AppServices get() = dependencies.analytics
}
