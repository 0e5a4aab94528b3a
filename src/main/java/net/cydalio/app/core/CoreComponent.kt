/*
 * Builds the app's shared services by hand: each property is created on first read from the
 * host-supplied Dependencies and from other properties here, so reading one property can build a
 * whole chain of others. Kotlin's default lazy is synchronized, so each instance is built once per
 * CoreComponent and every reader then gets that same object. Declaration order does not matter,
 * because a lazy property only touches its inputs when it is first read. appTracker is the one
 * property filled in when the component is constructed.
 */
package net.cydalio.app.core

import android.os.Handler
import app.coroutines.DispatcherProvider
import app.di.services.AppServices
import app.di.services.AppServicesImpl
import app.dispatch.FwCoroutineDispatchers
import app.events.EventBus
import app.events.UiThreadEventBus
import app.listitems.AsyncPresenterKeyDeps
import app.listitems.DefaultAsyncPresenterKeyDeps
import app.listitems.DelegatingPresenterKeyDeps
import app.listitems.DeciderProviders
import app.listitems.DeciderProvidersImpl
import app.listitems.PresenterKeyDeps
import app.navigation.ProjectSyncTracker
import app.perf.PerfTraceRegistry
import app.dratevel.InMemoryProjectRoleStore
import app.dratevel.PlanNamePrefs
import app.dratevel.PlanNameStore
import app.dratevel.ProjectRoleStore
import app.sync2.NetworkingJobsMonitor
import forms.ServiceContainer
import forms.ServiceRegistry
import image.ImageCache
import image.ImageFetcher
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.ActivityObserver
import net.cydalio.app.lib.ActivityRecreator
import net.cydalio.app.lib.AnalyticsManager
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.AppDateFormatProvider
import net.cydalio.app.lib.AppTracker
import net.cydalio.app.lib.CachingTargetBackendResolver
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.DefaultRxSchedulers
import net.cydalio.app.lib.DefaultThreadPools
import net.cydalio.app.lib.AppRestarter
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.LegacyStore
import net.cydalio.app.lib.OpDeciderRegistry
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.ProjectCollections
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SearchFilterFactory
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.SystemTimeSource
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.lib.UserSessionManager
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.AppRatingStore
import net.cydalio.app.ui.lib.AuthEnvironment
import net.cydalio.app.ui.lib.EnvironmentConfig
import net.cydalio.app.ui.lib.SharedPrefsAppRatingStore
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.app.ui.lib.SnackbarMessageDisplayer
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.ToastToaster
import net.cydalio.app.ui.lib.UiThreadExecutor
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.daos.DaosProvider
import okhttp3.OkHttpClient

/**
 * Everything from outside comes in through dependencies, so two CoreComponent instances built on
 * the same Dependencies would each build their own copy of every lazy service.
 */
class CoreComponent(private val dependencies: Dependencies) {
    val library: ActivityObserver by lazy { ActivityRecreator() }

    /**
     * The first read also builds threadPool, whose miscExecutor becomes the executor here, and
     * pulls both DAOs from the shared DaosProvider.
     */
    val repository: AnalyticsTracker2 by lazy {
        AnalyticsManager.create(
            dependencies.appContext,
            dependencies.daos.userDao,
            dependencies.daos.projectUserDao,
            threadPool.miscExecutor()
        )
    }

    val dispatcher: AppRestarter by lazy { AppRestarter(dependencies.appContext) }

    /**
     * Holds the AppTracker object itself rather than a lazily built instance, so every component
     * hands out the same tracker.
     */
    val appTracker: AppTracker = AppTracker

    /**
     * Reading this builds rpcClient and apiClientProvider, and through them preferences,
     * routeTable, dataStore, syncQueue and threadPool.
     */
    val syncProvider: PresenterKeyDeps by lazy { DelegatingPresenterKeyDeps(rpcClient, apiClientProvider) }

    val apiClientProvider: AsyncPresenterKeyDeps by lazy {
        DefaultAsyncPresenterKeyDeps(syncQueue, threadPool)
    }

    val defaultSettings by lazy { SystemTimeSource }

    /**
     * The root of the threading graph: syncQueue, uploadManager, apiClientProvider and repository
     * all receive this one ThreadPools instance.
     */
    val threadPool: ThreadPools by lazy { DefaultThreadPools() }

    val syncQueue: RxSchedulers by lazy {
        DefaultRxSchedulers(threadPool)
    }

    val uploadManager: DispatcherProvider by lazy { FwCoroutineDispatchers(threadPool) }

    val bitmapCache by lazy { ImageCache() }

    /**
     * The first read builds filter, which in turn needs uiHandler and navigator, plus dispatcher
     * and bundleCache, so dependencies.mainHandler is part of this chain.
     */
    val sessionManager: SessionUserStore by lazy {
        UserSessionManager(
            dependencies.daos.deviceUserDao,
            dependencies.daos.userDao,
            filter,
            dispatcher,
            bundleCache
        )
    }

    val authHelper: DateTimeFormatters by lazy {
        AppDateFormatProvider(dependencies.appContext) }

    val syncEngine: ServiceRegistry by lazy {
        ServiceContainer(
            repository,
            dependencies.daos,
            dependencies.curationStore
        )
    }

    /**
     * uiHandler wraps dependencies.mainHandler, so the bus is bound to the Looper that Handler was
     * created on.
     */
    val filter: EventBus by lazy { UiThreadEventBus.create(uiHandler, navigator) }

    /**
     * imageLoader and imageDecoder receive the same httpClient, twoLevelCache, syncQueue and
     * bitmapCache, so both share one ImageCache instance.
     */
    val imageLoader: ImageLoader by lazy {
        ImageLoader(
            dependencies.httpClient,
            dependencies.twoLevelCache,
            syncQueue,
            bitmapCache
        )
    }

    val imageDecoder: ImageFetcher by lazy {
        ImageFetcher(dependencies.httpClient, dependencies.twoLevelCache, syncQueue, bitmapCache)
    }

    private val sessionStore by lazy { LegacyStore() }

    val preferences: FilterFactory by lazy { SearchFilterFactory() }

    val settingsLoader: SnackbarPresenter by lazy {
        SnackbarMessageDisplayer(
            dependencies.appContext,
            navigator
        )
    }

    /**
     * Shared by filter, settingsLoader and projectLoader, so all three use one ToastToaster.
     */
    val navigator: Toaster by lazy { ToastToaster(dependencies.appContext) }

    val routeTable: OpDeciderRegistry by lazy { OpDeciderRegistry() }

    val clock by lazy { PerfTraceRegistry() }

    /**
     * rpcClient holds the very preferences, routeTable and dataStore objects that callers read
     * from this component, not copies.
     */
    val rpcClient: DeciderProviders by lazy { DeciderProvidersImpl(preferences, routeTable, dataStore) }

    val dataStore: ModelCollections by lazy { ProjectCollections() }

    val formHelper: AppRatingStore by lazy {
        SharedPrefsAppRatingStore(dependencies.appContext)
    }

    val bundleCache: PlanNameStore by lazy {
        PlanNamePrefs(dependencies.appContext)
    }

    val jobQueue: DealtEntityTracker by lazy { DealtEntityTracker() }

    val uiHandler: UiThreadRunner by lazy { UiThreadExecutor(dependencies.mainHandler) }

    val downloader: AppServices by lazy {
        AppServicesImpl(dependencies.appContext, syncQueue, dependencies.daos)
    }

    val ioHelper: AuthEnvironment by lazy { EnvironmentConfig(dependencies.appContext) }

    val projectLoader: TargetBackendResolver by lazy {
        CachingTargetBackendResolver(dependencies.daos.projectDao, navigator)
    }

    val diffEngine: ProjectRoleStore by lazy { InMemoryProjectRoleStore() }

    /**
     * Wraps the host's NetworkingJobsMonitor; no other property here reads downloadState.
     */
    val dbSync by lazy { ProjectSyncTracker(dependencies.downloadState) }

    /**
     * Implemented by the host; each getter is called only when a lazy property that needs it is
     * first built, not when CoreComponent is constructed.
     */
    interface Dependencies {
        val httpClient: OkHttpClient

        val mainHandler: Handler

        val daos: DaosProvider

        val appContext: AppContext

        val twoLevelCache: TwoLevelCache
        val downloadState: NetworkingJobsMonitor
        val curationStore: UiChangeAgent
    }
}
