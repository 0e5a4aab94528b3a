/*
 * Wires a single lazily built CurationStore from host-supplied services and app settings, and
 * exposes it as three separate interfaces. The host's CurationConfig provides build strings and
 * Moshi adapters, and MoshiConfig adapts it to the JSON dependency shape CurationStore expects by
 * forwarding every read. Building the store also builds the SyncInfoApplier held in repository,
 * because that instance is passed in as the applier. No store exists until one of the public
 * properties is first read.
 */
package net.cydalio.app.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.config.AppConfigManager
import app.coroutines.DispatcherProvider
import app.events.EventBus
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.CurationStore
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.lib.SyncInfoApplier
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.lib.ProjectUserRole
import app.sync2.NetworkingJobsMonitor
import app.di.services.AppServices
import app.sync.ModelRegistry
import app.sync.SyncCallbacks

class CurationModule(
    private val dependencies: CurationDependencies,
    private val callback: CurationConfig
) {
    /**
     * Every member is read only inside the two lazy initializers, so nothing is fetched from the
     * host when the module is constructed.
     */
    interface CurationDependencies {
        val moshi: Moshi
        val fileStore: AnalyticsTracker2
        val config: RxSchedulers
        val database: Database
        val daos: DaosProvider
        val logger: EventBus
        val syncService: AnalyticsTracker
        val userRepository: SessionUserStore
        val twoLevelCache: TwoLevelCache
        val searchIndex: AppConfigManager
        val clock: DispatcherProvider
        val downloadState: NetworkingJobsMonitor
        val auditLog: AppServices
    }

    /**
     * App settings and JSON adapters handed to [CurationStore].
     */
    interface CurationConfig : CurationStore.Callback {
        /**
         * Each adapter getter receives the module's Moshi and is called again on every MoshiConfig
         * property read, so an implementation that builds a new adapter does so each time.
         */
        fun getBooleanAdapter(moshi: Moshi): JsonAdapter<Boolean>
        fun getProjectIdAdapter(moshi: Moshi): JsonAdapter<java.util.UUID>
        fun getUserIdAdapter(moshi: Moshi): JsonAdapter<java.util.UUID>
        fun getRoleAdapter(moshi: Moshi): JsonAdapter<ProjectUserRole>
        fun getIdAdapter(moshi: Moshi): JsonAdapter<java.util.UUID>

        val apiHost: String
        val appName: String
        val appVersion: String
        val appStage: String
        val buildFlavor: String
        val platform: String
    }

    /**
     * Declared inner so its getters can reach the outer callback; nothing is cached, so a changed
     * callback value shows up on the next read.
     */
    private inner class MoshiConfig(override val moshi: Moshi) : CurationStore.JsonDeps {
        override val apiHost: String
            get() = this@CurationModule.callback.apiHost
        override val appName: String
            get() = this@CurationModule.callback.appName
        override val appVersion: String
            get() = this@CurationModule.callback.appVersion
        override val appStage: String
            get() = this@CurationModule.callback.appStage
        override val buildFlavor: String
            get() = this@CurationModule.callback.buildFlavor
        override val platform: String
            get() = this@CurationModule.callback.platform

        /**
         * The Moshi given at construction is the one passed to every adapter getter.
         */
        override val booleanAdapter: JsonAdapter<Boolean>
            get() = this@CurationModule.callback.getBooleanAdapter(moshi)
        override val idAdapter: JsonAdapter<java.util.UUID>
            get() = this@CurationModule.callback.getIdAdapter(moshi)
        override val projectIdAdapter: JsonAdapter<java.util.UUID>
            get() = this@CurationModule.callback.getProjectIdAdapter(moshi)
        override val roleAdapter: JsonAdapter<ProjectUserRole>
            get() = this@CurationModule.callback.getRoleAdapter(moshi)
        override val userIdAdapter: JsonAdapter<java.util.UUID>
            get() = this@CurationModule.callback.getUserIdAdapter(moshi)
    }

    /**
     * CurationStore's repository parameter receives searchIndex, while this module's own
     * repository property goes in as the applier. The same callback object is also used through
     * MoshiConfig for the JSON settings. Kotlin's default lazy mode is synchronized, so concurrent
     * first reads still build only one store.
     */
    private val curationStore by lazy {
        CurationStore(
            database = dependencies.database,
            daoProvider = dependencies.daos,
            logger = dependencies.logger,
            repository = dependencies.searchIndex,
            userRepository = dependencies.userRepository,
            applier = repository,
            jsonDeps = MoshiConfig(dependencies.moshi),
            auditLog = dependencies.auditLog,
            fileStore = dependencies.fileStore,
            syncService = dependencies.syncService,
            clock = dependencies.clock,
            twoLevelCache = dependencies.twoLevelCache,
            callback = this@CurationModule.callback
        )
    }

    /**
     * Built on its first read, either directly or when curationStore is created. The arguments are
     * positional and must follow the SyncInfoApplier constructor order.
     */
    val repository: SyncChangeListener by lazy {
        SyncInfoApplier(
            dependencies.fileStore,
            dependencies.logger,
            dependencies.database,
            dependencies.downloadState,
            dependencies.daos,
            dependencies.config
        )
    }

    /**
     * All three getters return the same curationStore instance, so state changed through one view
     * is seen through the others, and whichever getter is read first triggers construction.
     */
    val sessionStore: ModelRegistry
        get() = curationStore

    val syncStore: SyncCallbacks
        get() = curationStore

    val uiChangeAgent: UiChangeAgent
        get() = curationStore
}
