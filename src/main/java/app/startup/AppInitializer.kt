/*
 * Builds the app-wide AppComponent once and publishes it through a one-shot latch and a weakly
 * held callback. initAsync starts a Single whose OnSubscribe constructs AppComponent2, registers
 * background providers, handlers, broadcast receivers, icon fonts and notification channels, then
 * stores the component and opens the latch. getAppComponent blocks on that latch and starts a
 * build on the current thread if none is running. The initializing flag and the latch together
 * keep a second build from starting while one runs or after one has succeeded. On success,
 * ComponentReadyListener posts a call to the registered ReadyCallback through the component's
 * navigator, and setListener calls it at once if the component is already ready.
 */
package app.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.SystemClock

import com.mikepenz.iconics.Iconics

import org.joda.time.DateTime

import rx.Scheduler
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch

import app.BaseApp
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.core.AppComponent2
import net.cydalio.app.core.Application
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.AppLaunchMonitor
import net.cydalio.app.lib.InstallReferrerFetcher
import net.cydalio.app.lib.SystemTimeSource
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.camera.lib.CameraIcons
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import net.cydalio.models.LastSyncedAt
import net.cydalio.hps.lib.Icons

import app.ui.FeatureFlags
import app.ui.RemoteConfig
import app.events.messages.SyncFailed
import app.notification.DismissReceiver
import app.notification.NotificationChannels
import app.notification.NotificationDismissedReceiver
import app.debuglog.OperationTimer
import app.config.AppConfigFetcher
import app.background.AppConfigListener
import app.background.CacheSyncTriggers
import app.background.CacheWarmer
import app.background.DiagnosticsReporter
import app.background.FormAttachmentCacheCleaner
import app.background.NotificationSummaryUpdater
import app.background.OldSheetCacheCleaner
import app.background.ProjectRemovalHandler
import app.background.ProjectsSyncer
import app.background.SyncTrigger
import app.background.UploadRetryOnLaunch
import cleanup.DeletedSheetsCleanupJob
import app.entitytags.EntityTagPackageLoader
import app.entitytags.SortedPlansProvider
import app.entitytags.SortedProjectsProvider
import app.entitytags.SortedProjectsUsersProvider
import app.entitytags.SortedTeamsPresenter
import app.tasks.TasksPackageCache
import app.perf.PerfTraceRegistry
import app.prefs.CacheCleaner
import app.rx.SubscriptionUtils
import app.sync2.TeamChange
import text.formatFileSize

/**
 * Initializes the [AppComponent].
 */
object AppInitializer {

  interface ReadyCallback {
    fun onComponentReady()
  }

  /**
   * Volatile because it is cleared on the build thread and in onError without the lock, and read
   * by initAsync from other threads.
   */
  @Volatile
  private var initializing = false
  /**
   * Held weakly, so registering a callback does not keep it alive; only the most recent
   * registration is kept.
   */
  private var listenerRef: WeakReference<ReadyCallback>? = null
  /**
   * Assigned before the latch opens, and getAppComponent waits on the latch first, so it is never
   * read unassigned there.
   */
  private lateinit var appComponent: AppComponent
  /**
   * Opened once on success and never reset, so isReady stays true afterwards and no further build
   * starts.
   */
  private val readyLatch = CountDownLatch(1)

  fun isReady(): Boolean = readyLatch.count == 0L

  fun initAsync(scheduler: Scheduler) {
    // The check and the set of initializing are done together under a lock, so only one caller
    // starts a build.
    val start = synchronized(this) {
      // A second caller that arrives while a build runs, or after one has finished, gets false
      // here and starts nothing.
      if (!initializing && !isReady()) {
        initializing = true
        true
      } else {
        false
      }
    }
    if (start) {
      try {
        // With Schedulers.immediate(), as used by getAppComponent, the whole build runs on the
        // calling thread before subscribe returns.
        Single.create(AppComponentOnSubscribe())
            .subscribeOn(scheduler)
            .subscribe(ComponentReadyListener())
      } catch (e: Exception) {
        Lumber.error(e)
        // Cleared so that a later initAsync call can try again after subscribing fails.
        initializing = false
      }
    }
  }

  /**
   * Warning: Blocking call of the calling thread.
   */
  fun getAppComponent(): AppComponent {
    // If another thread is already building, initAsync starts nothing and await waits for that
    // build to open the latch.
    if (!isReady()) {
      initAsync(Schedulers.immediate())
      readyLatch.await()
    }
    return appComponent
  }

  /**
   * Replaces any earlier listener. If the component is already ready, it is notified at once on
   * the calling thread; otherwise notifyListener reaches it after the build.
   */
  fun setListener(listenerWr: WeakReference<ReadyCallback>) {
    listenerRef = listenerWr
    if (isReady()) {
      listenerWr.get()?.onComponentReady()
    }
  }

  /**
   * Performs the actual build on whichever scheduler initAsync subscribed on, timing it with a
   * performance trace.
   */
  private class AppComponentOnSubscribe() : Single.OnSubscribe<AppComponent> {
    override fun call(subscriber: SingleSubscriber<in AppComponent>) {
      val startTime = SystemClock.elapsedRealtime()
      val application = Application.instance()
      val appContext = AppContext.create(application.applicationContext)
      val perfTraceRegistry = PerfTraceRegistry()
      // Attributes are attached before start, so they are recorded along with the metric added in
      // the finally block.
      val trace = perfTraceRegistry.createTrace("InitializeAppComponent")
      trace.putAttribute("CPU", RemoteConfig.hardwareName)
      trace.putAttribute("RAM", formatFileSize(RemoteConfig.getTotalMemory(appContext.appContext)))
      trace.start()
      try {
        // AppComponent2 wraps the component that the application creates from the same appContext.
        val modelComponent = OperationTimer.measure("AppComponentImpl") {
          AppComponent2(
              application,
              appContext,
              application.createComponent(appContext)
          )
        }
        // Setup runs before the fields are assigned and the latch opens, so waiters only see a
        // component whose registrations are done; if setup throws, the assignment and countdown
        // are skipped.
        setupMonitoring(modelComponent)
        // Both fields are written before countDown, and CountDownLatch makes these writes visible
        // to threads released from await.
        appComponent = modelComponent
        BaseApp.appComponent = modelComponent
        readyLatch.countDown()
        initializing = false
        // If nobody is subscribed any more, the build still counts as done and only a log entry is
        // written.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
          subscriber.onSuccess(modelComponent)
        } else {
          Lumber.error(
                Throwable("InitializeAppComponent completed but subscriber $subscriber is not subscribed")
              )
        }
      } finally {
        // Also reached when construction or setup throws, so a failed build leaves initializing
        // false and a later call can retry.
        initializing = false
        // The metric is the elapsed realtime in milliseconds since the start of call, failures
        // included.
        trace.putMetric("app_component_init_time_ms", SystemClock.elapsedRealtime() - startTime)
        trace.stop()
      }
    }

    /**
     * Only the two registration groups are timed by OperationTimer; the other steps run untimed in
     * the order listed.
     */
    private fun setupMonitoring(appComponent: AppComponent) {
      OperationTimer.let { timer ->
        timer.measure("setupTrackers") { setupSyncs(appComponent) }
        timer.measure("setupWatchDogs") { setupSyncServices(appComponent) }
      }
      appComponent.searchIndex.randomizeIgnoreDeletedItemsUserValue()
      appComponent.settings.fetch()
      // The warm-up is handed to the misc executor and not awaited, so the later steps go on
      // without it.
      scheduleWarmUp(appComponent)
      setupAppLaunchMonitor(appComponent)
      registerIconFonts(appComponent.appContext)
      setupConnectivityReceiver(appComponent)
      setupDismissReceivers(appComponent)
      registerAppContext(appComponent.appContext)
      appComponent.logger.post(SyncFailed())
      setupCacheDirectory(appComponent)
      setupNotifications(appComponent)
      NotificationChannels.ensureChannel(appComponent.appContext.appContext, "summary_channel_id")
      NotificationChannels.ensureChannel(appComponent.appContext.appContext, "sync_channel_id")
    }

    /**
     * The EPHEMERAL directory is cleared on every successful build.
     */
    private fun setupCacheDirectory(appComponent: AppComponent) {
      CacheCleaner.clearCacheDirectory(
          appComponent.twoLevelCache,
          appComponent.config,
          CacheDirectory.EPHEMERAL
      )
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps cannot send to
     * it; older platforms lack that flag, hence the suppressed lint warning.
     */
    private fun registerReceiverCompat(
      context: Context,
      receiver: BroadcastReceiver,
      intentFilter: IntentFilter
    ) {
      if (FeatureFlags.isAtLeastApi33) {
        context.registerReceiver(
            receiver,
            intentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
      } else {
        @Suppress("UnspecifiedRegisterReceiverFlag") context.registerReceiver(
            receiver,
            intentFilter
        )
      }
    }

    private fun setupNotifications(appComponent: AppComponent) {
      // The cleanup job runs synchronously on the build thread, which delays the latch until it
      // returns.
      DeletedSheetsCleanupJob(appComponent).run()
    }

    private fun setupAppLaunchMonitor(appComponent: AppComponent) {
      AppLaunchMonitor.create(
          Application.instance(),
          appComponent.fileStore,
          appComponent.navigationState
      )
    }

    private fun registerIconFonts(appContext: AppContext) {
      Iconics.init(appContext.appContext)
      Iconics.registerFont(CydalioIcons())
      Iconics.registerFont(CameraIcons())
      Iconics.registerFont(Icons())
    }

    /**
     * TeamChange is given the work queue and event bus and listens for connectivity change
     * broadcasts.
     */
    private fun setupConnectivityReceiver(appComponent: AppComponent) {
      registerReceiverCompat(
          appComponent.appContext.appContext,
          TeamChange(appComponent.workQueue, appComponent.logger),
          IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
      )
    }

    /**
     * The component's logger is the event bus handed to both dismiss receivers.
     */
    private fun setupDismissReceivers(appComponent: AppComponent) {
      val eventBus = appComponent.logger
      val context = appComponent.appContext.appContext
      registerReceiverCompat(
          context,
          NotificationDismissedReceiver(eventBus),
          IntentFilter("net.cydalio.TASK_NOTIFICATION_DISMISSED")
      )
      registerReceiverCompat(
          context, DismissReceiver(eventBus),
          IntentFilter("net.cydalio.FORM_NOTIFICATION_DISMISSED")
      )
    }


    /**
     * Every provider created here shares the same misc executor, event bus and config.
     */
    private fun setupSyncs(appComponent: AppComponent) {
      val eventBus = appComponent.logger
      val schedulers = appComponent.config
      val daos = appComponent.daos
      val modelControllers = appComponent.stringResolver
      val sessionUserStore = appComponent.userRepository
      val modelCollections = appComponent.mapController
      val executorService = appComponent.fileUploader.miscExecutor()

      SortedPlansProvider.create(
          eventBus, daos.folderDao, daos.floorplanDao,
          sessionUserStore, daos.sheetDao, modelCollections.folderInfos, schedulers,
          executorService
      )
      SortedProjectsProvider.create(
          eventBus, daos.projectDao, modelCollections.fatProjects,
          sessionUserStore, schedulers, executorService
      )
      SortedProjectsUsersProvider.create(
          eventBus,
          daos.projectUserDao,
          modelCollections.fatProjectUsers,
          schedulers,
          executorService
      )
      SortedTeamsPresenter.create(eventBus, daos.teamDao, modelCollections.teams, schedulers, executorService)
      // Inside with, this is the LastSyncedTimeProvider, passed as the final argument to both
      // loaders.
      with(LastSyncedTimeProvider(daos)) {
        EntityTagPackageLoader.create(
            eventBus,
            daos.entityTagDao,
            daos.entityTaggingDao,
            modelControllers.entityTagDecider(),
            modelControllers.entityTaggingDecider(),
            schedulers,
            executorService,
            this
        )
        TasksPackageCache.create(
            eventBus,
            daos.taskDao,
            daos.projectDao,
            daos.projectUserDao,
            modelCollections.unassignedFatTasks,
            modelControllers.taskDecider(),
            sessionUserStore,
            schedulers,
            executorService,
            this
        )
      }
    }

    private fun scheduleWarmUp(appComponent: AppComponent) {
      // The build thread does not wait for this task to run.
      appComponent.fileUploader.miscExecutor().execute {
        warmUp(appComponent)
      }
    }

    private fun warmUp(appComponent: AppComponent) {
      appComponent.twoLevelCache;  // Initialize it on a background thread.
    }

    /**
     * Handlers are registered one after another on the build thread; ProjectsSyncer and
     * DiagnosticsReporter receive the whole component, while the rest take only the parts they
     * need.
     */
    private fun setupSyncServices(appComponent: AppComponent) {
      val syncScheduler = appComponent.authStore
      val eventBus = appComponent.logger
      val appContext = appComponent.appContext
      val daos = appComponent.daos
      val schedulers = appComponent.config
      val sessionUserStore = appComponent.userRepository
      val appServices = appComponent.auditLog

      AppConfigListener.register(
          appComponent.searchIndex,
          appContext
      )
      SyncTrigger.create(
          syncScheduler,
          sessionUserStore,
          SystemTimeSource,
          eventBus
      )
      CacheWarmer.register(eventBus, appServices.logService, schedulers)
      UploadRetryOnLaunch.register(
          eventBus, schedulers, appServices.fileDeletionService,
          daos
      )
      ProjectsSyncer.create(
          daos.syncableProjectDao, syncScheduler, eventBus, appComponent,
          schedulers
      )
      NotificationSummaryUpdater.register(
          appContext, daos.taskNotificationDao,
          daos.formNotificationDao,
          daos.reportTemplateNotificationDao,
          appComponent.fileUploader,
          eventBus,
          appComponent.tileDownloader
      )
      OldSheetCacheCleaner.register(
          eventBus, appServices.eventsService,
          schedulers
      )
      ProjectRemovalHandler.register(eventBus, daos, appServices, schedulers)
      CacheSyncTriggers.register(eventBus, schedulers, syncScheduler)
      FormAttachmentCacheCleaner.register(
          eventBus, daos.formAttachmentDao,
          daos.fillablePdfFormTemplateAttachmentDao,
          appServices.uploadService,
          schedulers
      )
      DiagnosticsReporter.install(appComponent)
    }

    private fun registerAppContext(appContext: AppContext) {
      // A WeakReference is passed, so the fetcher does not keep the context alive through it.
      InstallReferrerFetcher.fetch(WeakReference(appContext.appContext))
    }

    /**
     * Serves sync thresholds from per-project last-synced rows, with one table per lookup.
     */
    private class LastSyncedTimeProvider(
      private val daosProvider: DaosProvider
    ) : TasksPackageCache.ProjectThresholdProvider,
        EntityTagPackageLoader.SyncTimeProvider {
      override fun getProjectThreshold(projectId: UUID): DateTime =
          lastSyncedAt(LastSyncedAt.Table.TASKS, projectId)

      override fun getLastUpdatedAt(projectId: UUID): DateTime =
          lastSyncedAt(LastSyncedAt.Table.ENTITY_TAGGINGS, projectId)

      override fun getLastDeviceUpdatedAt(projectId: UUID): DateTime =
          lastSyncedAt(LastSyncedAt.Table.ENTITY_TAGS, projectId)

      /**
       * A missing row yields DateTime(0L), the epoch instant, so a project that has never synced
       * compares as older than any real sync time.
       */
      private fun lastSyncedAt(table: LastSyncedAt.Table, projectId: UUID): DateTime =
          (daosProvider.lastSyncedAtDao.findLastSyncedFor(table, projectId)?.lastSyncTime
              ?: DateTime(0L))
    }
  }

  /**
   * Receives the result of the Single that initAsync started.
   */
  private class ComponentReadyListener : SingleSubscriber<AppComponent>() {
    override fun onSuccess(value: AppComponent?) {
      Lumber.breadcrumb("AppComponent is ready. Notifying. listenerWr = $listenerRef, listenerWr?.get() = ${listenerRef?.get()}")
      // Nothing is posted when value is null; the listener is read only when the posted call runs,
      // so one set in the meantime is the one notified.
      value?.navigator?.post(this::notifyListener)
    }

    override fun onError(error: Throwable?) {
      // The latch stays closed and initializing is cleared, so a later initAsync can start a new
      // build.
      initializing = false
      error?.let {
        Lumber.error(it)
      }
    }

    private fun notifyListener() {
      // If the listener has been garbage-collected or was never set, nothing is called.
      listenerRef?.get()?.onComponentReady()
    }
  }
}
