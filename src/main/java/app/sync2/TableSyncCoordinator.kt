/*
 * Coordinates sync work by building four collaborators in its constructor and routing each request
 * to one of them. Whole-project updates go to ProjectUpdater, while per-table and non-project list
 * fetches go to ApiCallCoordinator as ApiRequestInfo entries. Persisted calls of a table go to
 * ApiCallExecutor, and a throttled ThrottledTableSyncer handles requestSync. The coordinator
 * passes itself into ProjectUpdater, ApiCallCoordinator and ThrottledTableSyncer, and through
 * onTablesUpToDate it clears or resets per-table sync state for a project. The current user is
 * fetched lazily as an RxJava Single on the io scheduler.
 */
package app.sync2

import app.events.EventBus
import app.network.ApiRequestInfo
import app.network.ProjectUpdateInfo
import app.network.SyncCall
import app.network.SyncStatusListener
import app.perf.PerfTraceRegistry
import app.remote.RemoteRepositories
import app.sync3.BatchFetcherFactory
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.app.rx.Throttler
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import sync.RepositoryProvider
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * This class is responsible for fetching updates from the api.
 */
internal class TableSyncCoordinator(
    apiDelegatesProvider: RepositoryProvider,
    batchFetcherProvider: BatchFetcherFactory,
    remoteCallExecutorProvider: RemoteRepositories,
    private val fwSchedulers: RxSchedulers,
    daosProvider: DaosProvider,
    nwInfo: NetworkInformation,
    rateLimitingPlugin: RateLimitStore,
    eventBus: EventBus,
    projectUpdaterPlugin: ProjectUpdater.ProjectSyncPlugin,
    projectUpdaterStateListener: SyncStatusListener,
    individualTableUpdaterPlugin: ApiCallCoordinator.SyncDelegate,
    individualTableUpdaterStateListener: SyncStatusListener,
    persistedApiCallsExecutorPlugin: ApiCallExecutor.ExecutorListener,
    performanceTraceManager: PerfTraceRegistry,
    analytics: AnalyticsTracker
) : SyncScheduler, ProjectUpdater.UpToDateListener {

    companion object {

        /**
         * Runs the repository call synchronously on the subscribing thread and routes any
         * Exception to onError, so the Single reports failures instead of throwing to its
         * subscriber.
         */
        private fun emitCurrentUser(coordinator: TableSyncCoordinator, singleSubscriber: SingleSubscriber<in CurrentUser>) {
            try {
                singleSubscriber.onSuccess(coordinator.apiDelegates.taskRepository.getCurrentUser())
            } catch (e: Exception) {
                singleSubscriber.onError(e)
            }

        }
    }

    private val apiDelegates: RepositoryProvider = apiDelegatesProvider
    private val batchFetcher: BatchFetcherFactory = batchFetcherProvider
    private val remoteCallExecutor: RemoteRepositories = remoteCallExecutorProvider

    private val projectUpdater: ProjectUpdater
    private val individualTableUpdater: ApiCallCoordinator
    private val userSyncer: ThrottledTableSyncer
    private val persistedCallsExecutor: ApiCallExecutor


    /**
     * Nothing runs until subscription; subscribeOn moves the repository call onto the io
     * scheduler.
     */
    override fun getCurrentUser(): Single<CurrentUser> =
        Single.create<CurrentUser> { subscriber -> emitCurrentUser(this@TableSyncCoordinator, subscriber) }.subscribeOn(fwSchedulers.ioScheduler())


    /**
     * The project updater, table coordinator and call executor all share the same rate limiting
     * store, schedulers and network information. The first three collaborators also receive this
     * coordinator while it is still being constructed.
     */
    init {
        this.projectUpdater = ProjectUpdater(projectUpdaterPlugin, rateLimitingPlugin, daosProvider.lastSyncedAtDao, apiDelegatesProvider.syncRepository,
                eventBus, fwSchedulers, nwInfo, this, projectUpdaterStateListener, this)

        this.individualTableUpdater = ApiCallCoordinator(
            individualTableUpdaterPlugin, rateLimitingPlugin, eventBus, this, fwSchedulers, nwInfo, individualTableUpdaterStateListener,
            performanceTraceManager, analytics
        )
        this.userSyncer = ThrottledTableSyncer(apiDelegatesProvider, Throttler(5000, TimeUnit.MILLISECONDS, Throttler.Type.LAST), fwSchedulers, this)
        this.persistedCallsExecutor = ApiCallExecutor(persistedApiCallsExecutorPlugin,
                rateLimitingPlugin, fwSchedulers, eventBus,
                nwInfo, analytics)
    }

    override fun cancelAll() {
        userSyncer.requestSync()
    }

    /**
     * Queues three non-project list fetches for the markup symbol tables, each paired with a
     * different call store from apiDelegates, all at the same priority and region.
     */
    override fun enqueueSync(priority: Priority, region: TargetBackend) {
        individualTableUpdater.enqueue(ApiRequestInfo.NonProjectApiInfo(region, apiDelegates.completedCallStore,
                batchFetcher.createListFetcher(TableName.MARKUP_SYMBOLS), priority, TableName.MARKUP_SYMBOLS))
        individualTableUpdater.enqueue(ApiRequestInfo.NonProjectApiInfo(region, apiDelegates.pendingCallStore,
                batchFetcher.createListFetcher(TableName.MARKUP_SYMBOL_CATEGORIES), priority, TableName.MARKUP_SYMBOL_CATEGORIES))
        individualTableUpdater.enqueue(ApiRequestInfo.NonProjectApiInfo(region, apiDelegates.failedCallStore,
                batchFetcher.createListFetcher(TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS), priority, TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS))
    }

    /**
     * Project-scoped work uses the table's own call store and a batch fetcher, unlike the
     * non-project list fetchers used in the other enqueue methods.
     */
    override fun syncTable(tableName: TableName, projectId: UUID, priority: Priority) {
        val callStore = apiDelegates.getCallStoreForTable(tableName)
        val fetcher = batchFetcher.createBatchFetcher(tableName)
        individualTableUpdater.enqueue(ApiRequestInfo.ProjectApiInfo(projectId, callStore, fetcher, priority, tableName))
    }

    override fun requestUpload(priority: Priority, region: TargetBackend) {
        // Only the user notifications table is queued here.
        individualTableUpdater.enqueue(
            ApiRequestInfo.NonProjectApiInfo(region, apiDelegates.formRepository,
                    batchFetcher.createListFetcher(TableName.USER_NOTIFICATIONS),
                    priority, TableName.USER_NOTIFICATIONS))
    }

    override fun onTablesUpToDate(projectId: UUID, tables: Collection<TableName>) {
        // A table with no batch fetcher has its call store entries for the project deleted;
        // otherwise only that fetcher's sync info for the project is reset. Example: for tables A
        // and B where only B has a fetcher, A's stored calls are deleted and B is reset.
        for (tableName in tables) {
            val syncInfo = batchFetcher.createBatchFetcher(tableName)
            if (syncInfo == null) {
                apiDelegates.getCallStoreForTable(tableName).deleteByProject(projectId)
            } else {
                syncInfo.resetSyncInfo(projectId)
            }
        }
    }

    override fun requestRefresh(priority: Priority, region: TargetBackend) {
        // Queues a non-project fetch of the projects list.
        individualTableUpdater.enqueue(
            ApiRequestInfo.NonProjectApiInfo(
                region,
                apiDelegates.syncRepository,
                batchFetcher.createListFetcher(TableName.PROJECTS), priority, TableName.PROJECTS
            )
        )
    }

    override fun syncProject(projectId: UUID, priority: Priority) {
        // Whole-project updates go through ProjectUpdater, not the per-table coordinator.
        projectUpdater.enqueueUpdate(ProjectUpdateInfo(projectId, priority))
    }

    /**
     * Submits the persisted api calls of the given table for execution.
     *
     * @param tableName Table whose persisted calls are executed
     */
    override fun resetTable(tableName: TableName) {
        when (tableName) {
            // This table is never submitted; the call is only logged with a Throwable so its stack
            // trace is recorded.
            TableName.FILES_TO_BE_UPLOADED -> Lumber.logger.d(Throwable("Unexpected flow!"))
            else -> persistedCallsExecutor.submitApiCall(SyncCall(apiDelegates.getCallStoreForTable(tableName),
                    remoteCallExecutor.findRepository(tableName), tableName))
        }

    }
}
