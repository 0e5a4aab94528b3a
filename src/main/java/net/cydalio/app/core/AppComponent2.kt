package net.cydalio.app.core

import android.content.ComponentCallbacks2
import android.os.Handler
import android.os.Looper
import app.analytics.Analytics
import app.cache.FileCacheSyncManager
import app.config.AppConfigFetcher
import app.config.AppConfigManager
import app.config.AppConfigPrefs
import app.cache2.KeyValueCache
import app.context.ContextHolder
import app.coroutines.DispatcherProvider
import app.database.SqlDriverModule
import app.di.services.AppServices
import app.events.EventBus
import diagnostics.HttpClientConfigurer
import app.listitems.PresenterKeyDeps
import app.navigation.ProjectSyncTracker
import app.network.SyncStatusListener
import app.perf.PerfTraceRegistry
import app.dratevel.PlanNameStore
import app.dratevel.ProjectRoleStore
import app.recaptcha.DefaultClientProvider
import app.recaptcha.ManifestApiKeyProvider
import app.recaptcha.RecaptchaTokenManager
import app.notification.NotificationBuilderImpl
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
import api.ServiceCreator
import forms.ServiceRegistry
import image.ImageCache
import image.ImageFetcher
import repositories.QrRepository
import sync.MarketingConfigDelegate
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.ActivityObserver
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
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.AppRatingStore
import net.cydalio.app.ui.lib.AuthEnvironment
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.DatabaseModuleDependenciesImpl
import net.cydalio.db.DatabaseWrapper
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.daos.DaosProvider
import net.cydalio.json.MoshiModule
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import leakcanary.AppWatcher
import leakcanary.ObjectWatcher
import okhttp3.OkHttpClient
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

internal class AppComponent2(application: Application, override val appContext: AppContext, private val stethoInterceptorAdder: HttpClientConfigurer) :
    AppComponent,
    Application.ApplicationCallbacks,
    CoreComponent.Dependencies,
    CacheModule.Dependencies,
    CurationModule.CurationDependencies,
    AppComponent3.Dependencies {

    /**
     * Properties initialize top to bottom, so the order of these declarations is part of how the
     * component is built.
     */
    private val cacheDependencies = AppConfigPrefs(appContext)
    /**
     * This is handed a partly built component. Any of its properties declared below this line are
     * still unassigned until the constructor finishes, so nothing read through it during
     * construction can depend on them.
     */
    private val componentProvider = CoreComponent(this)
    private val managerProvider = CacheModule(this)
    /**
     * This line must stay after componentProvider, because syncManager reads componentProvider,
     * and a property declared later is still null while this initializer runs. Moving it up would
     * fail at startup.
     */
    private val moshiModule = MoshiModule(DateTimeDependencies(syncManager))
    private val appModuleProvider = AppComponent3(this)
    /**
     * This depends on moshi (from moshiModule, line 107) and syncManager (from componentProvider,
     * line 105), so it must stay below both. Reordering these declarations changes what these
     * initializers see.
     */
    private val daoHolder = SqlDriverModule(appContext, DatabaseModuleDependenciesImpl(moshi, syncManager.localDateFormatter))
    /**
     * This needs daos, which reads daoHolder, and moshiModule, so it must be declared after both
     * of them.
     */
    private val workerProvider = CurationModule(this, ModuleFieldProvider(appContext, daos, moshiModule))

    override val mainHandler: Handler = Handler(Looper.getMainLooper())

    override val objectWatcher: ObjectWatcher = AppWatcher.objectWatcher

    /**
     * Memory can be trimmed while the app is still running, and the memory cache can be refilled
     * from the disk level afterwards.
     */
    override fun onTrimMemory(level: Int) {
        // The check covers TRIM_MEMORY_UI_HIDDEN and every higher level, which includes the
        // background and complete levels. The lower running-low levels leave the cache untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            twoLevelCache.trimMemory()
            Lumber.info("TwoLevelCache's memory cleared on trim memory call")
        }
    }

    /**
     * This is built eagerly with this, once the properties declared above it already hold values.
     */
    override val planTextSearcher: PlanTextSearcher = PlanTextSearcher(this)

    //Lazy Objects
    private val manualFormLazy =
        lazy { CacheFilterManager(workQueue, daos, twoLevelCache, cacheManager, clock, eventTracker) }
    private val formTemplateLazy =
        lazy {
            FormJsonAdapters(
                moshi,
                moshiModule.formTemplateMapper,
                moshiModule.formTemplateSectionMapper,
                moshiModule.formTemplateSectionRecordMapper,
                moshiModule.formTemplateSectionRecordInputMapper,
                moshiModule.formMapper,
                moshiModule.formSectionMapper,
                moshiModule.formSectionRecordMapper,
                moshiModule.formSectionRecordInputMapper,
            )
        }
    private val cacheSyncLazy =
        lazy { AppConfigManager(cacheDependencies) { appContext.appContext } }
    private val cacheLazy =
        lazy { AppConfigFetcher(secureStore, searchIndex, schedulers) }
    private val cacheLazy2 = lazy { UpdateDialogController(SharedPrefsAppUpdatePrefs(appContext), fileStore, photoCache) }
    private val firebaseTrackerLazy = lazy { AnalyticsTracker.create(Analytics.getAnalytics()) }
    private val appContextLazy = lazy { ContextHolder(appContext.appContext) }
    /**
     * One Picasso instance is built here and wrapped, so every userSession read shares it and its
     * memory cache.
     */
    private val picassoLazy = lazy { Picasso.Builder(appContext.appContext).build().run(::PicassoBitmapLoader) }
    /**
     * Each trace comes from its own new PerfTraceRegistry. The attachment sync and the entity sync
     * are therefore timed separately under their two names.
     */
    private val syncInfoLazy =
        lazy {
            FileCacheSyncManager(
                daos.projectAttachmentSyncInfoDao,
                daos.projectEntitySyncInfoDao,
                daos.fileToBeCachedDao,
                PerfTraceRegistry().createTrace("fw_project_attachment_sync"),
                PerfTraceRegistry().createTrace("fw_project_entity_sync"),
                clock,
            )
        }
    private val fileCacheLazy =
        lazy { ProjectSyncManager(clock, daos.fileToBeCachedDao, daos.syncableProjectDao) }
    /**
     * The API key provider reads its configuration from the application manifest, so the
     * application is passed to it directly rather than through appContext.
     */
    private val serverLazy =
        lazy {
            RecaptchaTokenManager(
                application,
                searchIndex,
                clientProvider = DefaultClientProvider(),
                configProvider = ManifestApiKeyProvider(application),
            )
        }
    /**
     * Captured media is stored with the shared moshi instance, so it follows the same JSON
     * adapters as the rest of the app.
     */
    private val requestLazy =
        lazy {
            MediaTrackerImpl(
                fileStore,
                syncService,
                CapturedMediaStorage(appContext.appContext, moshi),
            )
        }

    /**
     * The listener is registered only after every eager property above has been assigned. A trim
     * callback can therefore reach twoLevelCache through a fully built managerProvider.
     */
    init {
        application.addTrimMemoryListener(this)
    }

    /**
     * Properties that read componentProvider, appModuleProvider, managerProvider, workerProvider
     * or daoHolder are resolved through those modules on each read. They are not cached in this
     * class.
     */
    override val eventTracker: PerfTraceRegistry
        get() = componentProvider.clock
    private val viewedEntities = net.cydalio.app.lib.ViewedEntities()
    override fun viewedEntities() = viewedEntities
    override val syncManager: DateTimeFormatters
        get() = componentProvider.authHelper

    override val fileStore: net.cydalio.app.lib.AnalyticsTracker2
        get() = componentProvider.repository
    override val navigator: UiThreadRunner
        get() = componentProvider.uiHandler
    override val httpClient: OkHttpClient
        get() = appModuleProvider.httpClient
    override val preferences: MarketingConfigDelegate
        get() = appModuleProvider.syncProgress
    override val photoRepository: MediaTracker
        get() = requestLazy.value
    override val settings: AppConfigFetcher
        get() = cacheLazy.value
    override val sessionStore: AuthApi
        get() = appModuleProvider.projectComponent
    override val networkMonitor: RecaptchaTokenManager
        get() = serverLazy.value
    override val permissionChecker: AuthSession
        get() = appModuleProvider.syncServices
    override val imageCache: ImageCache
        get() = componentProvider.bitmapCache
    override val locationProvider: FileCacheSyncManager
        get() = syncInfoLazy.value
    override val imageLoader: ImageLoader
        get() = componentProvider.imageLoader
    override val syncScheduler: UpdateDialogController
        get() = cacheLazy2.value
    override val reportBuilder: ContextHolder
        get() = appContextLazy.value
    override val userSession: PicassoBitmapLoader
        get() = picassoLazy.value
    override val uploadManager: DispatcherProvider
        get() = componentProvider.uploadManager
    override val uploadQueue: ProjectSyncManager
        get() = fileCacheLazy.value
    override val toolbarController: SnackbarPresenter
        get() = componentProvider.settingsLoader
    override val dialogFactory: SyncChangeListener
        get() = workerProvider.repository
    override val signatureService: SyncStatusListener
        get() = appModuleProvider.syncTarget
    override val pdfExporter: ProjectSyncTracker
        get() = componentProvider.dbSync
    override val httpConfigurer: HttpClientConfigurer
        get() = stethoInterceptorAdder

    override val schedulers: RxSchedulers
        get() = componentProvider.syncQueue
    override val authStore: SyncScheduler
        get() = appModuleProvider.syncManager
    override val daos: DaosProvider
        get() = daoHolder.daosProvider
    override val themeProvider: SheetImageCache
        get() = managerProvider.thumbnailCache
    override val logger: EventBus
        get() = componentProvider.filter
    override val tileDownloader: DealtEntityTracker
        get() = componentProvider.jobQueue
    override val moshi: Moshi
        get() = moshiModule.moshi
    val environment: CacheModule.SheetCompareCache
        get() = managerProvider.tilesCache
    override val cacheManager: LocatedCache
        get() = managerProvider.fileCache
    override val userRepository: SessionUserStore
        get() = componentProvider.sessionManager
    override val searchIndex: AppConfigManager
        get() = cacheSyncLazy.value
    override val navigationState: AppRatingStore
        get() = componentProvider.formHelper
    override val syncService: AnalyticsTracker
        get() = firebaseTrackerLazy.value
    override val notifier: SyncCallbacks
        get() = workerProvider.syncStore
    override val clock: DispatcherProvider
        get() = componentProvider.uploadManager
    override val workQueue: SyncQueue
        get() = appModuleProvider.apiFactory
    override val fileUploader: ThreadPools
        get() = componentProvider.threadPool
    /**
     * onTrimMemory reads this same property, so the cache that gets trimmed is always the module's
     * current instance.
     */
    override val twoLevelCache: TwoLevelCache
        get() {
            return managerProvider.twoLevelCache
        }
    override val activityTracker: ActivityObserver
        get() = componentProvider.library
    override val filesCacher: FilesCacher
        get() = managerProvider.filesCacher
    override val database: DatabaseWrapper<SqlDelightDatabase>
        get() = daoHolder.databaseWrapper
    override val networkingJobsMonitor: NetworkingJobsMonitor
        get() = appModuleProvider.networkingJobsMonitor
    override val retryPolicy: CacheQuery
        get() = manualFormLazy.value
    override val routeResolver: ProjectRoleStore
        get() = componentProvider.diffEngine
    override val resourceHelper: SheetImageCache
        get() = managerProvider.memoryCache
    override val curationStore: UiChangeAgent
        get() = workerProvider.uiChangeAgent
    override val searchHelper: ModelJsonAdapters
        get() = formTemplateLazy.value
    override val tagger: PresenterKeyDeps
        get() = componentProvider.syncProvider
    override val formatter: ServiceRegistry
        get() = componentProvider.syncEngine
    override val viewportCache: ImageFetcher
        get() = componentProvider.imageDecoder
    override val secureStore: ServiceCreator
        get() = appModuleProvider.sessionRepository
    override val screenManager: AuthEnvironment
        get() = componentProvider.ioHelper
    override val timeTracker: TargetBackendResolver
        get() = componentProvider.projectLoader
    override val routeCache: PlanNameStore
        get() = componentProvider.bundleCache
    override val drawingTools: KeyValueCache
        get() = managerProvider.cacheKeyFactory
    override val auditLog: AppServices
        get() = componentProvider.downloader
    override val dialogHost: Toaster
        get() = componentProvider.navigator
    override val cameraController: FilterFactory
        get() = componentProvider.preferences
    override val localStore: QrRepository
        get() = appModuleProvider.syncSettings
    override val mapController: ModelCollections
        get() = componentProvider.dataStore
    override val stringResolver: OpDeciderRegistry
        get() = componentProvider.routeTable
    val modelRegistry: ModelRegistry
        get() = workerProvider.sessionStore
    override val photoCache: SystemTimeSource
        get() = componentProvider.defaultSettings

    // The names the modules' Dependencies give three of the members above.
    override val config: RxSchedulers
        get() = schedulers
    override val downloadState: NetworkingJobsMonitor
        get() = networkingJobsMonitor
    override val dateSource: ModelRegistry
        get() = modelRegistry

    /**
     * Report template work is started with execute(), so each call launches a new task. Calling
     * one twice runs the task twice.
     */
    private class ModuleFieldProvider(
        private val appContext: AppContext,
        private val daosProvider: DaosProvider,
        private val moshiModule: MoshiModule,
    ) : CurationModule.CurationConfig {
        override fun sendReportTemplateNotification() {
            NotificationBuilderImpl.createDaoNotifier(appContext, daosProvider.reportTemplateNotificationDao).cancel()
        }

        override fun deleteReportTemplate(reportTemplateName: String) {
            NotificationBuilderImpl.createReportTemplateNotifier(appContext, reportTemplateName).cancel()
        }

        /**
         * The field names and adapters are read from moshiModule on each access. This keeps them
         * in line with the names given to moshiModule through DateTimeDependencies.
         */
        override val projectUserRoleFieldName: String
            get() = moshiModule.projectUserRoleFieldName

        override fun getProjectUserRoleFieldJsonAdapter(moshi: Moshi): JsonAdapter<ProjectUserRole> = moshiModule.projectUserRoleFieldJsonAdapter(moshi)

        override val isProjectUserApprovedFieldName: String
            get() = moshiModule.isProjectUserApprovedFieldName

        override fun getProjectUserApprovedFieldJsonAdapter(moshi: Moshi): JsonAdapter<Boolean> = moshiModule.isProjectUserApprovedFieldJsonAdapter(moshi)

        override val entityTaggingIdFieldName: String
            get() = moshiModule.entityTaggingIdFieldName

        override fun getEntityTaggingIdFieldJsonAdapter(moshi: Moshi): JsonAdapter<UUID> = moshiModule.entityTaggingIdFieldJsonAdapter(moshi)

        override val entityTagIdFieldName: String
            get() = moshiModule.entityTagIdFieldName

        override val entityTagIdFieldNameForEntityTagging: String
            get() = moshiModule.entityTagIdFieldNameForEntityTagging

        override fun getEntityTagIdFieldJsonAdapter(moshi: Moshi): JsonAdapter<UUID> = moshiModule.entityTagIdFieldJsonAdapter(moshi)

        override fun getEntityTagIdFieldJsonAdapterForEntityTagging(moshi: Moshi): JsonAdapter<UUID> = moshiModule.entityTagIdFieldJsonAdapterForEntityTagging(moshi)

        override val reportTemplateRecipientsFieldName: String
            get() = moshiModule.reportTemplateRecipientsFieldName
    }

    /**
     * This holds the formatters object that was passed in at construction. Each read of the
     * isoDateTimeFormatter and localDateFormatter properties is answered from that object.
     */
    private class DateTimeDependencies(private val dateTimeFormatters: DateTimeFormatters) : MoshiModule.Dependencies {
        /**
         * This is the JSON key used for a project user's role. Changing it changes how that field
         * is read and written across every model serialized with moshi.
         */
        override val projectUserRoleFieldName: String
            get() = "role"

        /**
         * This is the JSON key for a project user's approval flag. Like the role key, it has to
         * match the field name in the serialized data.
         */
        override val isProjectUserApprovedFieldName: String
            get() = "is_approved"

        override val isoDateTimeFormatter: DateTimeFormatter
            get() = dateTimeFormatters.isoDateTimeFormatter

        override val localDateFormatter: DateTimeFormatter
            get() = dateTimeFormatters.localDateFormatter
    }
}
