/*
 * Provides the concrete ComponentHolder, whose component comes from AppInitializer and whose
 * properties forward to the shared accessors. coreComponent is fetched once, when the instance is
 * built, so AppInitializer must already be able to supply the component by then. Every other
 * property is a getter with no backing field that calls the matching ComponentHolder.Accessors
 * function, so each read returns what the stored component holds at that time.
 */
package app.di

import app.network.SyncStatusListener
import app.coroutines.DispatcherProvider
import app.di.ComponentHolder.Accessors
import app.di.services.AppServices
import app.events.EventBus
import app.startup.AppInitializer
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

class ComponentHolderImpl : ComponentHolder {
    /**
     * Captured at construction, so this instance does not see anything AppInitializer returns
     * later.
     */
    override val coreComponent: AppComponent = AppInitializer.getAppComponent()

    /**
     * These getters give Kotlin call sites short property access, while the lookup itself stays in
     * Accessors.
     */
    val dataRegistry: AppContext
        get() = Accessors.getDataRegistry(this)

    val queryProvider: SyncStatusListener
        get() = Accessors.getQueryProvider(this)

    val syncScheduler: TimeSource
        get() = Accessors.getSyncScheduler(this)

    val store: SyncCallbacks
        get() = Accessors.getStore(this)

    val fileStore: SessionUserStore
        get() = Accessors.getFileStore(this)

    val daosProvider: DaosProvider
        get() = Accessors.getDaosProvider(this)

    val database: Database
        get() = Accessors.getDatabase(this)

    val jobRegistry: DealtEntityTracker
        get() = Accessors.getJobRegistry(this)

    val eventBus: EventBus
        get() = Accessors.getEventBus(this)

    val taskRunner: DispatcherProvider
        get() = Accessors.getTaskRunner(this)

    val moshi: Moshi
        get() = Accessors.getMoshi(this)

    val settings: NetworkInformation
        get() = Accessors.getSettings(this)

    val okHttpClient: OkHttpClient
        get() = Accessors.getOkHttpClient(this)

    val sessionStore: SyncScheduler
        get() = Accessors.getSessionStore(this)

    val twoLevelCache: TwoLevelCache
        get() = Accessors.getTwoLevelCache(this)

    val preferences: AuthSession
        get() = Accessors.getPreferences(this)

    val router: AuthApi
        get() = Accessors.getRouter(this)

    val analytics: AppServices
        get() = Accessors.getAnalytics(this)
}
