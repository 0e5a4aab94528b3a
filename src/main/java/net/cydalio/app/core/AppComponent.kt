package net.cydalio.app.core

import android.content.ComponentCallbacks2
import android.os.Handler
import android.os.Looper
import api.ServiceCreator
import app.cache.FileCacheSyncManager
import app.cache2.KeyValueCache
import app.config.AppConfigFetcher
import app.config.AppConfigManager
import app.config.AppConfigPrefs
import app.context.ContextHolder
import app.coroutines.DispatcherProvider
import app.database.SqlDriverModule
import app.di.services.AppServices
import app.dratevel.PlanNameStore
import app.dratevel.ProjectRoleStore
import app.events.EventBus
import app.listitems.PresenterKeyDeps
import app.navigation.ProjectSyncTracker
import app.network.SyncStatusListener
import app.perf.PerfTraceRegistry
import app.recaptcha.DefaultClientProvider
import app.recaptcha.ManifestApiKeyProvider
import app.recaptcha.RecaptchaTokenManager
import app.reports.ReportTemplateTasks
import app.sync.ModelRegistry
import app.sync.SyncCallbacks
import app.sync2.AuthApi
import app.sync2.AuthSession
import app.sync2.CacheFilterManager
import app.sync2.CacheQuery
import app.sync2.NetworkingJobsMonitor
import app.sync2.ProjectSyncManager
import app.sync2.SyncQueue
import app.sync2.SyncScheduler
import app.update.SharedPrefsAppUpdatePrefs
import app.update.UpdateDialogController
import app.util.PicassoBitmapLoader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import diagnostics.HttpClientConfigurer
import forms.ServiceRegistry
import image.ImageCache
import image.ImageFetcher
import java.util.UUID
import leakcanary.AppWatcher
import leakcanary.ObjectWatcher
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.app.lib.ActivityObserver
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.CapturedMediaStorage
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.FormJsonAdapters
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.MediaTrackerImpl
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.app.lib.OpDeciderRegistry
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.lib.SystemTimeSource
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.lib.UploadManager
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.AppRatingStore
import net.cydalio.app.ui.lib.ScreenManager
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.DatabaseModuleDependenciesImpl
import net.cydalio.db.DatabaseWrapper
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.daos.DaosProvider
import net.cydalio.json.MoshiModule
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import okhttp3.OkHttpClient
import org.joda.time.format.DateTimeFormatter
import sync.MarketingConfigDelegate
import sync.QrRepository

/**
 * The app-wide component every screen and service reads (AppComponent2 builds it). The members
 * below the first block are the names callers use for a member of the same type.
 */
interface AppComponent {
    val appContext: AppContext
    val mainHandler: Handler
    val objectWatcher: ObjectWatcher
    val planTextSearcher: PlanTextSearcher
    val eventTracker: PerfTraceRegistry
    val syncManager: DateTimeFormatters
    val fileStore: net.cydalio.app.lib.AnalyticsTracker2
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
    val uploadManager: UploadManager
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
    val environment: CacheModule.SheetCompareCache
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
    val screenManager: ScreenManager
    val timeTracker: TargetBackendResolver
    val routeCache: PlanNameStore
    val drawingTools: KeyValueCache
    val auditLog: AppServices
    val dialogHost: Toaster
    val cameraController: FilterFactory
    val localStore: QrRepository
    val mapController: ModelCollections
    val stringResolver: OpDeciderRegistry
    val modelRegistry: ModelRegistry
    val photoCache: SystemTimeSource
}
