package net.cydalio.app.core

import android.os.Handler
import api.ServiceCreator
import app.cache.FileCacheSyncManager
import app.cache2.KeyValueCache
import app.config.AppConfigFetcher
import app.config.AppConfigManager
import app.context.ContextHolder
import app.coroutines.DispatcherProvider
import app.di.services.AppServices
import app.dratevel.PlanNameStore
import app.dratevel.ProjectRoleStore
import app.events.EventBus
import app.listitems.PresenterKeyDeps
import app.navigation.ProjectSyncTracker
import app.network.SyncStatusListener
import app.perf.PerfTraceRegistry
import app.recaptcha.RecaptchaTokenManager
import app.sync.SyncCallbacks
import app.sync2.AuthApi
import app.sync2.AuthSession
import app.sync2.CacheQuery
import app.sync2.NetworkingJobsMonitor
import app.sync2.ProjectSyncManager
import app.sync2.SyncQueue
import app.sync2.SyncScheduler
import app.update.UpdateDialogController
import app.util.PicassoBitmapLoader
import com.squareup.moshi.Moshi
import diagnostics.HttpClientConfigurer
import forms.ServiceRegistry
import image.ImageCache
import image.ImageFetcher
import leakcanary.ObjectWatcher
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.app.lib.ActivityObserver
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.app.lib.OpDeciderRegistry
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.lib.SystemTimeSource
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.AppRatingStore
import net.cydalio.app.ui.lib.AuthEnvironment
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.lib.ViewedEntities
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.DatabaseWrapper
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.daos.DaosProvider
import okhttp3.OkHttpClient
import sync.MarketingConfigDelegate
import repositories.QrRepository

/**
 * The app-wide component every screen and service reads; AppComponent2 builds it. Members are named
 * as AppComponent2 names them; callers that give a member another name are mended to the member of
 * that type. config, downloadState and dateSource are the names the modules' Dependencies use.
 */
interface AppComponent {
    val appContext: AppContext
    val mainHandler: Handler
    val objectWatcher: ObjectWatcher
    val planTextSearcher: PlanTextSearcher
    val eventTracker: PerfTraceRegistry
    val syncManager: DateTimeFormatters
    val fileStore: AnalyticsTracker2
    val navigator: UiThreadRunner
    val httpClient: OkHttpClient
    val preferences: MarketingConfigDelegate
    val photoRepository: MediaTracker
    val settings: AppConfigFetcher
    val sessionStore: AuthApi
    val networkMonitor: RecaptchaTokenManager
    val permissionChecker: AuthSession
    val imageCache: ImageCache
    val locationProvider: FileCacheSyncManager
    val imageLoader: ImageLoader
    val syncScheduler: UpdateDialogController
    val reportBuilder: ContextHolder
    val userSession: PicassoBitmapLoader
    val uploadManager: DispatcherProvider
    val uploadQueue: ProjectSyncManager
    val toolbarController: SnackbarPresenter
    val dialogFactory: SyncChangeListener
    val signatureService: SyncStatusListener
    val pdfExporter: ProjectSyncTracker
    val httpConfigurer: HttpClientConfigurer
    val schedulers: RxSchedulers
    val authStore: SyncScheduler
    val daos: DaosProvider
    val themeProvider: SheetImageCache
    val logger: EventBus
    val tileDownloader: DealtEntityTracker
    val moshi: Moshi
    val cacheManager: LocatedCache
    val userRepository: SessionUserStore
    val searchIndex: AppConfigManager
    val navigationState: AppRatingStore
    val syncService: AnalyticsTracker
    val notifier: SyncCallbacks
    val clock: DispatcherProvider
    val workQueue: SyncQueue
    val fileUploader: ThreadPools
    val twoLevelCache: TwoLevelCache
    val activityTracker: ActivityObserver
    val filesCacher: FilesCacher
    val database: DatabaseWrapper<SqlDelightDatabase>
    val networkingJobsMonitor: NetworkingJobsMonitor
    val retryPolicy: CacheQuery
    val routeResolver: ProjectRoleStore
    val resourceHelper: SheetImageCache
    val curationStore: UiChangeAgent
    val searchHelper: ModelJsonAdapters
    val tagger: PresenterKeyDeps
    val formatter: ServiceRegistry
    val viewportCache: ImageFetcher
    val secureStore: ServiceCreator
    val screenManager: AuthEnvironment
    val timeTracker: TargetBackendResolver
    val routeCache: PlanNameStore
    val drawingTools: KeyValueCache
    val auditLog: AppServices
    val dialogHost: Toaster
    val cameraController: FilterFactory
    val localStore: QrRepository
    val mapController: ModelCollections
    val stringResolver: OpDeciderRegistry
    val photoCache: SystemTimeSource

    val config: RxSchedulers
    val downloadState: NetworkingJobsMonitor

    // The other names callers read members by, each the member of that type.
    val eventBus: EventBus get() = logger
    fun eventBus() = logger
    fun events() = logger
    val daosProvider: DaosProvider get() = daos
    fun database() = daos
    fun queryExecutor() = fileUploader
    fun databaseExecutor() = fileUploader
    fun schedulers() = schedulers
    fun schedulerProvider() = schedulers
    fun presenterKeyDeps() = tagger
    fun dateTimeFormatters() = syncManager
    val curationDataSource: UiChangeAgent get() = curationStore
    val sessionUserStore: SessionUserStore get() = userRepository
    fun userRepository() = userRepository
    fun moshi() = moshi
    val resourceProvider: AppContext get() = appContext
    val performanceMonitor: PerfTraceRegistry get() = eventTracker
    fun performanceTraces() = eventTracker
    val analyticsTracker: AnalyticsTracker2 get() = fileStore
    val targetBackends: TargetBackendResolver get() = timeTracker
    fun targetBackends() = timeTracker
    val annotationStore: PresenterKeyDeps get() = tagger
    fun viewedEntities(): ViewedEntities
    fun coroutineDispatchers() = clock
    fun syncScheduler() = authStore
    fun serviceCreator() = secureStore
    fun rxSchedulers() = schedulers
    fun networkStatus() = workQueue
}

/** Getter forms that Kotlin callers use on AppComponent's properties (import them by name). */
fun AppComponent.getAppContext() = appContext
fun AppComponent.getDaos() = daos
fun AppComponent.getDatabase() = daos
fun AppComponent.getConfig() = config
fun AppComponent.getSchedulers() = schedulers
fun AppComponent.getFileStore() = fileStore
fun AppComponent.getFileUploader() = fileUploader
fun AppComponent.getDbExecutor() = fileUploader
fun AppComponent.getDialogHost() = dialogHost
fun AppComponent.getLogger() = logger
fun AppComponent.getEventBus() = logger
fun AppComponent.getWorkQueue() = workQueue
fun AppComponent.getFormatter() = formatter
fun AppComponent.getTwoLevelCache() = twoLevelCache
fun AppComponent.getCurationStore() = curationStore
fun AppComponent.getEventTracker() = eventTracker
fun AppComponent.getPerfTraceRegistry() = eventTracker
fun AppComponent.getPhotoRepository() = photoRepository
fun AppComponent.getUserRepository() = userRepository
fun AppComponent.getHttpClient() = httpClient
fun AppComponent.getSyncManager() = syncManager
fun AppComponent.getTimeTracker() = timeTracker
fun AppComponent.getClock() = clock
fun AppComponent.getSearchHelper() = searchHelper
fun AppComponent.getMoshi() = moshi
fun AppComponent.getPresenterDeps() = tagger
fun AppComponent.getAnnotationStore() = tagger
fun AppComponent.getImageFetcher() = viewportCache
