/*
 * Builds the app's sync, networking and repository objects from a supplied Dependencies bundle,
 * creating each one lazily when it is first read. Most members combine values from the bundle with
 * other members of this class. Reading one property, such as syncManager, therefore builds a
 * chain: the device component, the session service, the sync session manager, the HTTP client and
 * the shared status tracker. Because the members are lazy they can be declared in any order, and
 * only the status tracker is built at construction.
 */
package net.cydalio.app.core

import api.ApiServiceProvider
import api.ServiceCreator
import app.cache2.KeyValueCache
import com.squareup.moshi.Moshi
import app.config.AppConfigManager
import app.coroutines.DispatcherProvider
import app.date.iso.IsoDateHelperHolder
import diagnostics.HttpClientConfigurer
import endpoints.EndpointFactory
import app.events.EventBus
import app.sync3.BatchFetcherFactory
import app.sync3.SyncFetcherFactory
import app.sync.ModelRegistry
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.ui.lib.EnvironmentConfig
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import okhttp3.OkHttpClient
import app.perf.PerfTraceRegistry
import app.dratevel.ProjectRoleStore
import app.remote.RemoteRepositories
import sync.MarketingConfigDelegate
import repositories.QrRepository
import sync.RepositoryProvider
import app.gardebex.SignOutManager.SyncerCallback
import forms.ServiceRegistry
import app.network.SyncStatusListener
import sync.ApiFactory
import app.sync2.AuthApi
import app.sync2.AuthSession
import app.sync2.AuthorizationListener
import sync.DeviceComponent
import app.sync2.NetworkingJobsMonitor
import app.sync2.ProjectSyncRegistry
import app.sync2.ProjectSyncRegistry2
import app.sync2.RateLimitPrefs
import app.sync2.SessionSyncManager
import app.sync2.SyncScheduler
import app.sync2.SyncStatusTrackerImpl
import app.sync2.TableMigrationTracker
import app.sync2.TableSyncCoordinator
import app.sync4.NonProjectSyncInfoProvider
import app.sync4.ProjectSyncInfoProviderImpl

/**
 * Holds one instance of each wired object for the lifetime of the component, so every caller that
 * reads a property gets the same object.
 */
class AppComponent3(private val dependencies: Dependencies) {

  /**
   * Reading this first also builds syncServices and httpClient, since both are passed into the
   * constructor.
   */
  val sessionRepository: ServiceCreator by lazy {
      // The download setting is passed as a function, so its value is read when the function is
      // called and not fixed when this object is built.
      ApiServiceProvider(
          dependencies.userRepository,
          EndpointFactory.create(EnvironmentConfig(dependencies.appContext), 0),
          dependencies.timeTracker,
          dependencies.daos.deviceUserDao,
          dependencies.database,
          syncServices,
          { dependencies.searchIndex.parallelDownloads },
          dependencies.syncManager.isoDateTimeFormatter,
          dependencies.moshi,
          httpClient,
          ArrayList()
      )
    }

    /**
     * The first read of projectComponent, syncProgress, syncSettings or syncManager builds this,
     * which in turn builds sessionRepository.
     */
    private val deviceComponent: RepositoryProvider by lazy {
      DeviceComponent(
          dependencies.searchIndex,
          dependencies.moshi,
          dependencies.dateSource,
          dependencies.userRepository,
          dependencies.routeResolver,
          dependencies.daos.projectUserDao,
          dependencies.daos.deviceUserDao,
          sessionRepository,
          dependencies.syncManager.isoDateTimeFormatter
      )
    }

    /**
     * The tableMigrationTracker instance is shared by BatchFetcherFactory and RemoteRepositories
     * inside syncManager, so both work on the same tracker.
     */
    private val tableMigrationTracker: TableMigrationTracker by lazy {
      TableMigrationTracker(dependencies.searchIndex)
    }

    // Also exposed as the networking jobs monitor and as the source of the sync status listeners.
    private val syncStatusTracker = SyncStatusTrackerImpl()

    /**
     * Takes the eager status tracker, exposed as networkingJobsMonitor, so its jobs report into
     * the same tracker that syncManager's sinks use.
     */
    val syncServices: AuthSession by lazy {
      SessionSyncManager(
          dependencies.photoRepository,
          dependencies.userRepository,
          dependencies.navigator,
          dependencies.dialogHost,
          dependencies.config,
          dependencies.formatter,
          dependencies.daos,
          networkingJobsMonitor,
          dependencies.curationStore,
          dependencies.database,
          dependencies.drawingTools,
          dependencies.clock,
          object : SyncerCallback {
            // syncManager is looked up only when the callback runs, not while syncServices is
            // being built, so building syncServices never depends on syncManager existing yet.
            override fun onSyncRequested() {
              syncManager.cancelAll()
            }
          }
      )
    }

    /**
     * Assembles the table sync coordinator from fetchers, remote repositories, project registries,
     * status sinks and the authorization listener; reading it builds most of this component.
     */
    val syncManager: SyncScheduler by lazy {
      val dateTimeFormatter = dependencies.syncManager.isoDateTimeFormatter
      val daos = dependencies.daos
      // Combines the project-based and non-project last-synced lookups into one fetcher factory,
      // which goes only into batchFetcherFactory.
      val credentialValidatorService = SyncFetcherFactory(dateTimeFormatter, dependencies.userRepository, ProjectSyncInfoProviderImpl(daos.lastSyncedAtDao, daos.syncableProjectDao), NonProjectSyncInfoProvider(daos.nonProjectBasedLastSyncedAtDao))
      val batchFetcherFactory = BatchFetcherFactory(
        dependencies.dateSource,
        credentialValidatorService,
        daos,
        dependencies.routeResolver,
        dependencies.userRepository,
        sessionRepository,
        tableMigrationTracker
      )
      // Receives both the global and the per-table sinks of syncStatusTracker, and two project
      // registries built on the same syncServices.
      TableSyncCoordinator(
          deviceComponent,
          batchFetcherFactory,
          RemoteRepositories(sessionRepository, daos, IsoDateHelperHolder(dateTimeFormatter), dependencies.dateSource, dependencies.moshi, tableMigrationTracker),
          dependencies.config,
          daos,
          apiFactory,
          RateLimitPrefs(dependencies.appContext),
          dependencies.logger,
          ProjectSyncRegistry(syncServices, daos.projectDao, daos.syncableProjectDao),
          syncStatusTracker.globalStatusSink,
          ProjectSyncRegistry2(daos.syncableProjectDao, syncServices),
          syncStatusTracker.tableStatusSink,
          AuthorizationListener(syncServices),
          dependencies.eventTracker,
          dependencies.syncService
      )
    }

    val apiFactory: ApiFactory by lazy {
      ApiFactory(dependencies.appContext)
    }

    /**
     * Returns the eager tracker itself, so this and syncTarget are views of a single object.
     */
    val networkingJobsMonitor: NetworkingJobsMonitor by lazy {
      syncStatusTracker
    }

    /**
     * Returns the tracker's latest-status sink; syncManager gets the other two sinks.
     */
    val syncTarget: SyncStatusListener by lazy {
      syncStatusTracker.latestStatusSink
    }

    /**
     * Built once and reused by sessionRepository; any configuration must happen inside the
     * configurer, before build.
     */
    val httpClient: OkHttpClient by lazy {
      // The configurer changes the builder in place, and the client is built only after it
      // returns.
      OkHttpClient.Builder().apply {
        dependencies.httpConfigurer.configure(this)
      }.build()
    }

    /**
     * Forwards a repository held by deviceComponent, so reading this forces deviceComponent and
     * sessionRepository to be built.
     */
    val projectComponent: AuthApi by lazy {
      deviceComponent.taskRepository
    }

    val syncProgress: MarketingConfigDelegate by lazy {
      deviceComponent.projectRepository
    }

    val syncSettings: QrRepository by lazy {
      deviceComponent.syncState
    }

    /**
     * Provided by the host; each value is read only when a lazy member that needs it is first
     * built.
     */
    interface Dependencies {
      val searchIndex: AppConfigManager
      val photoRepository: MediaTracker
      val navigator: UiThreadRunner
      val dialogHost: Toaster
      val config: RxSchedulers
      val clock: DispatcherProvider
      val formatter: ServiceRegistry
      val daos: DaosProvider
      val curationStore: UiChangeAgent
      val database: Database
      val drawingTools: KeyValueCache
      val httpConfigurer: HttpClientConfigurer
      val logger: EventBus
      val eventTracker: PerfTraceRegistry
      val syncManager: DateTimeFormatters
      val syncService: AnalyticsTracker
      val moshi: Moshi
      val appContext: AppContext
      val timeTracker: TargetBackendResolver
      val userRepository: SessionUserStore
      val dateSource: ModelRegistry
      val routeResolver: ProjectRoleStore
    }
}
