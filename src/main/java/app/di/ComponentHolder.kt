/*
 * Gives code that holds only a ComponentHolder a way to reach the services kept in an
 * AppComponent. An implementer supplies coreComponent, and the Accessors object reads one property
 * of it per function and returns it under that function's declared type. The accessors keep no
 * state, cache nothing and check nothing for null. Every call re-reads holder.coreComponent, so
 * the result is whatever that property holds at that moment.
 */
package app.di

import app.network.SyncStatusListener
import app.coroutines.DispatcherProvider
import app.di.services.AppServices
import app.events.EventBus
import app.sync.SyncCallbacks
import app.sync2.AuthApi
import app.sync2.AuthSession
import app.sync2.NetworkInformation
import app.sync2.SyncScheduler
import com.squareup.moshi.Moshi
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.TimeSource
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import okhttp3.OkHttpClient

interface ComponentHolder {
    /**
     * Must be usable before any Accessors function runs, since each one dereferences it on every
     * call.
     */
    val coreComponent: AppComponent

    /**
     * Callers get each property exactly as the component exposes it, so go by the return type when
     * picking a function. For example, getSyncScheduler yields the TimeSource stored in
     * photoCache.
     */
    object Accessors {
        fun getDataRegistry(holder: ComponentHolder): AppContext = holder.coreComponent.appContext

        fun getQueryProvider(holder: ComponentHolder): SyncStatusListener = holder.coreComponent.signatureService

        fun getSyncScheduler(holder: ComponentHolder): TimeSource = holder.coreComponent.photoCache

        fun getStore(holder: ComponentHolder): SyncCallbacks = holder.coreComponent.notifier

        fun getFileStore(holder: ComponentHolder): SessionUserStore = holder.coreComponent.userRepository

        fun getDaosProvider(holder: ComponentHolder): DaosProvider = holder.coreComponent.daos

        fun getDatabase(holder: ComponentHolder): Database = holder.coreComponent.database

        fun getJobRegistry(holder: ComponentHolder): DealtEntityTracker = holder.coreComponent.tileDownloader

        fun getEventBus(holder: ComponentHolder): EventBus = holder.coreComponent.logger

        fun getTaskRunner(holder: ComponentHolder): DispatcherProvider = holder.coreComponent.clock

        fun getMoshi(holder: ComponentHolder): Moshi = holder.coreComponent.moshi

        fun getSettings(holder: ComponentHolder): NetworkInformation = holder.coreComponent.workQueue

        fun getOkHttpClient(holder: ComponentHolder): OkHttpClient = holder.coreComponent.httpClient

        fun getSessionStore(holder: ComponentHolder): SyncScheduler = holder.coreComponent.authStore

        fun getTwoLevelCache(holder: ComponentHolder): TwoLevelCache = holder.coreComponent.twoLevelCache

        fun getPreferences(holder: ComponentHolder): AuthSession = holder.coreComponent.permissionChecker

        fun getRouter(holder: ComponentHolder): AuthApi = holder.coreComponent.sessionStore

        fun getAnalytics(holder: ComponentHolder): AppServices = holder.coreComponent.auditLog
    }
}
