/*
 * Runs queued sync API requests and reports each outcome. enqueue pushes requests into a priority
 * relay, and a pipeline started in init reads that relay on the computation scheduler, passes it
 * through a lifter sized to the processor count, and maps each request to an ApiCallFetcher that
 * runs on the API scheduler. Results are observed on the main thread by ResultObserver, which
 * posts bus events and table-level sync status. The relay is the shared state: enqueue pushes into
 * it, the pipeline reads from it, and shouldRetry hands failed requests back to it through
 * tryBackoff.
 */
package app.sync2

import app.events.EventBus
import app.events.messages.ApiVersionError
import app.events.messages.SyncComplete
import app.events.messages.SyncIdle
import app.events.messages.SyncPaused
import app.network.ApiRequestInfo
import app.network.SyncStatusListener
import app.network.toNetworkCallListPriority as toNetworkPriority
import app.network.tryBackoff
import app.perf.PerfTrace
import app.perf.PerfTraceRegistry
import app.rx.BackpressureLifter
import app.rx.BackpressureRelaxingAction
import app.rx.CrashOnTerminateSubscriber
import app.rx.isActive
import app.status.StatusSource
import app.sync3.BatchFetchResponse
import diagnostics.TraceLogger
import net.cydalio.app.exceptions.NoOneIsSignedInException
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPoolConfig
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.PreconditionFailedException
import net.cydalio.app.networking.exceptions.ServerException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.exceptions.TooManyRequestsException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import rx.Observable
import rx.Subscriber
import rx.exceptions.Exceptions
import rx.functions.Func1
import java.util.UUID

/**
 * Building an instance subscribes the pipeline at once, and no constructor argument is kept as a
 * field of the coordinator. The arguments reach the mapper and the observer only through init.
 */
internal class ApiCallCoordinator(
    plugin: SyncDelegate,
    rateLimitingPlugin: RateLimitStore,
    eventBus: EventBus,
    syncer: SyncScheduler,
    fwSchedulers: RxSchedulers,
    nwInfo: NetworkInformation,
    stateListener: SyncStatusListener,
    performanceTraceManager: PerfTraceRegistry,
    analytics: AnalyticsTracker
) {
    /**
     * Each started request yields an Executing result and then a final one. A request that fails
     * tryAcquire yields only Ignored. projectId is null for non-project requests.
     */
    data class ApiCallResult(
        val apiCallResultState: ResultState,
        val tableName: TableName,
        val projectId: UUID?
    ) {
        /**
         * ResultObserver maps each state to one status or to none. Adding a subclass requires a
         * new branch in its exhaustive when.
         */
        sealed class ResultState {
            object SignedOut : ResultState()
            object RetryPending : ResultState()
            object Ignored : ResultState()
            object Executed : ResultState()
            object Executing : ResultState()
            object RateLimited : ResultState()
            object ServerError : ResultState()
            object NetworkError : ResultState()
            object Unauthorized : ResultState()
            /**
             * errorString is forwarded unchanged in the ApiVersionError event.
             */
            class PreconditionFailed(val errorString: String?) : ResultState()
            /**
             * Only created by the mapper's onErrorResumeNext, wrapping whatever escaped the
             * fetcher.
             */
            class UnknownError(val throwable: Throwable) : ResultState()
        }
    }

    /**
     * Declared above init because Kotlin runs initializers in order, and init subscribes to this
     * relay.
     */
    private val requests: ApiCallRelay<ApiRequestInfo> = ApiCallRelay(true)
    /**
     * Returns tryBackoff's verdict for this request, using its priority and the exception's
     * statusCode and isReady. Fetchers call it from the API scheduler.
     */
    private fun shouldRetry(fetchApiCallInfo: ApiRequestInfo, exception: StatusSource) =
        requests.tryBackoff(
            fetchApiCallInfo,
            fetchApiCallInfo.priority,
            exception.statusCode,
            exception.isReady
        )

    fun enqueue(fetchApiCallInfo: ApiRequestInfo) {
        // The request's own priority is converted to the relay's network priority when pushed.
        requests.push(fetchApiCallInfo, fetchApiCallInfo.priority.toNetworkPriority())
    }

    init {
        // Sized from ThreadPoolConfig.processorCount.
        val lifter = BackpressureLifter<ApiRequestInfo>(ThreadPoolConfig.processorCount)
        // The mapper runs this after each per-request Observable terminates, so the lifter is
        // signalled once per finished request.
        val relaxingAction = BackpressureRelaxingAction(lifter)
        // The mapper gets this coordinator so each fetcher can call shouldRetry.
        val mapper = ApiCallMapper(
            plugin,
            rateLimitingPlugin,
            this,
            nwInfo,
            syncer,
            fwSchedulers,
            relaxingAction,
            performanceTraceManager,
            analytics
        )
        // Order matters: the relay emits on the computation scheduler, the lifter gates requests
        // before flatMap starts them, and results switch to the main thread before the observer
        // touches the bus or listener.
        requests.requestsOn(fwSchedulers.computationScheduler())
            .lift(lifter)
            .flatMap(mapper)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(ResultObserver(eventBus, stateListener))
    }

    /**
     * onError only logs. Errors from individual calls are turned into UnknownError results
     * upstream, so they normally never reach it.
     */
    private class ResultObserver(
        private val eventBus: EventBus,
        private val stateListener: SyncStatusListener
    ) : CrashOnTerminateSubscriber<ApiCallResult>() {

        override fun onNext(t: ApiCallResult) {
            // For example, RateLimited posts SyncComplete and reports EXPERIENCING_ISSUES, while
            // Ignored and RetryPending report nothing.
            val state: NetworkSyncStatus.State? = when (t.apiCallResultState) {
                is ApiCallResult.ResultState.Ignored,
                is ApiCallResult.ResultState.RetryPending -> null
                is ApiCallResult.ResultState.PreconditionFailed -> null.also {
                    // projectId may be null here for non-project requests.
                    eventBus.post(ApiVersionError(t.projectId, t.apiCallResultState.errorString))
                }
                is ApiCallResult.ResultState.NetworkError -> NetworkSyncStatus.State.EXPERIENCING_ISSUES.also {
                    eventBus.post(SyncIdle)
                }
                is ApiCallResult.ResultState.ServerError -> NetworkSyncStatus.State.EXPERIENCING_ISSUES.also {
                    eventBus.post(SyncPaused)
                }
                is ApiCallResult.ResultState.RateLimited -> NetworkSyncStatus.State.EXPERIENCING_ISSUES.also {
                    eventBus.post(SyncComplete)
                }
                is ApiCallResult.ResultState.UnknownError -> NetworkSyncStatus.State.EXPERIENCING_ISSUES.also {
                    // Rethrows only errors RxJava classes as fatal, such as VirtualMachineError.
                    // Any other throwable just reports EXPERIENCING_ISSUES.
                    Exceptions.throwIfFatal(t.apiCallResultState.throwable)
                }
                is ApiCallResult.ResultState.SignedOut,
                is ApiCallResult.ResultState.Unauthorized -> NetworkSyncStatus.State.EXPERIENCING_ISSUES
                is ApiCallResult.ResultState.Executed -> NetworkSyncStatus.State.EXECUTED
                is ApiCallResult.ResultState.Executing -> NetworkSyncStatus.State.EXECUTING
            }
            // A null state means no status change is reported for this result.
            state?.let {
                stateListener.onSyncStatusChanged(
                    NetworkSyncStatus.ForIndividualTableCalls(it, t.projectId, t.tableName)
                )
            }
        }

        override fun onError(e: Throwable) {
            Lumber.error(e)
        }
    }

    /**
     * Creates one fresh fetcher Observable per request, so fetchers never share per-request state.
     */
    private class ApiCallMapper(
        private val plugin: SyncDelegate,
        private val rateLimitingPlugin: RateLimitStore,
        private val tableUpdater: ApiCallCoordinator,
        private val nwInfo: NetworkInformation,
        private val syncer: SyncScheduler,
        private val fwSchedulers: RxSchedulers,
        private val backpressureRelaxingAction: BackpressureRelaxingAction,
        private val performanceTraceManager: PerfTraceRegistry,
        private val analytics: AnalyticsTracker
    ) : Func1<ApiRequestInfo, Observable<ApiCallResult>> {
        override fun call(fetchApiCallInfo: ApiRequestInfo): Observable<ApiCallResult> {
            // unsafeCreate calls the fetcher directly, so the fetcher itself must emit and
            // complete. subscribeOn moves its blocking work to the API scheduler. doAfterTerminate
            // sits before onErrorResumeNext, so the relaxing action runs once whether the call
            // completes or fails.
            return Observable.unsafeCreate<ApiCallResult>(
                ApiCallFetcher(
                    plugin,
                    rateLimitingPlugin,
                    tableUpdater,
                    fetchApiCallInfo,
                    syncer,
                    nwInfo,
                    performanceTraceManager,
                    analytics
                )
            )
                .subscribeOn(fwSchedulers.apiScheduler())
                .doAfterTerminate(backpressureRelaxingAction)
                .onErrorResumeNext { e ->
                    Lumber.error(e)
                    // Turns an escaped exception into a normal UnknownError result, so flatMap
                    // never sees an error and the shared pipeline keeps running.
                    Observable.unsafeCreate<ApiCallResult> { subscriber ->
                        subscriber.onNext(
                            ApiCallResult(
                                ApiCallResult.ResultState.UnknownError(e),
                                fetchApiCallInfo.tableName,
                                (fetchApiCallInfo as? ApiRequestInfo.ProjectApiInfo)?.projectId
                            )
                        )
                        // Completing lets flatMap treat this request as finished.
                        subscriber.onCompleted()
                    }
                }
        }
    }

    /**
     * Used once per request. The fields below derive request-specific values from apiCallInfo.
     */
    private class ApiCallFetcher(
        private val plugin: SyncDelegate,
        private val rateLimitingPlugin: RateLimitStore,
        private val updater: ApiCallCoordinator,
        private val apiCallInfo: ApiRequestInfo,
        private val syncer: SyncScheduler,
        private val nwInfo: NetworkInformation,
        private val perfTraceManager: PerfTraceRegistry,
        private val analytics: AnalyticsTracker
    ) : Observable.OnSubscribe<ApiCallResult> {

        /**
         * The when in fetchAllPages treats these two subtypes as exhaustive, so at most one of
         * projectId and targetBackend is non-null.
         */
        private val projectId = (apiCallInfo as? ApiRequestInfo.ProjectApiInfo)?.projectId
        private val targetBackend = (apiCallInfo as? ApiRequestInfo.NonProjectApiInfo)?.region

        /**
         * Re-read from apiCallInfo on every access.
         */
        private val fetcher
            get() = apiCallInfo.apiDelegate

        /**
         * Returns null without fetching when project access is denied, which ends paging silently.
         * Otherwise it wraps getPendingState's two values.
         */
        private fun fetchProjectPage(): BatchFetchResponse? {
            if (!plugin.hasProjectAccess(projectId)) return null
            val (shouldFetchMore, itemsFetched) = fetcher.getPendingState(
                projectId,
                targetBackend
            )
            return BatchFetchResponse(shouldFetchMore, itemsFetched)
        }

        private fun fetchByRequest(): BatchFetchResponse? {
            // The cast holds because fetchAllPages picks this function only for ProjectApiInfo.
            val requestInfo = apiCallInfo as ApiRequestInfo.ProjectApiInfo
            if (!plugin.hasProjectAccess(requestInfo.projectId)) return null
            // A null batchFetcher or a null sync info ends paging.
            return requestInfo.batchFetcher?.getSyncInfo(requestInfo.projectId)
        }

        private fun fetchByAlternate(): BatchFetchResponse? {
            // The cast holds because fetchAllPages picks this function only for NonProjectApiInfo.
            val requestInfo = apiCallInfo as ApiRequestInfo.NonProjectApiInfo
            return requestInfo.batchFetcher?.getSyncInfo(requestInfo.region)
        }

        // Keeps fetching pages until a page is missing or reports that nothing more is to be fetched.
        private fun fetchAllPages(trace: PerfTrace) {
            // The delegate path is used when there is no batchFetcher. Otherwise the request
            // subtype picks which fetch runs inside each Task2.
            val fetchPage = if (apiCallInfo.batchFetcher == null) {
                Task2 { fetchProjectPage() }
            } else {
                when (apiCallInfo) {
                    is ApiRequestInfo.ProjectApiInfo -> Task2 { fetchByRequest() }
                    is ApiRequestInfo.NonProjectApiInfo -> Task2 { fetchByAlternate() }
                }
            }
            // Example: pages (true, 50), (true, 50), (false, 10) make three fetches and add 110 to
            // Record_Count. A null page returns before any metric is added.
            do {
                val page = fetchPage.run() ?: return
                trace.incrementMetric("Record_Count", page.itemsFetched.toLong())
            } while (page.shouldFetchMore)
        }

        /**
         * Emits at most two results and then completes. The slot taken by tryAcquire is released
         * on every path that acquired it.
         */
        override fun call(t: Subscriber<in ApiCallResult>) {
            val result: ApiCallResult.ResultState = when {
                // If tryAcquire returns false, nothing was acquired, so the Ignored branch needs
                // no release.
                plugin.tryAcquire(
                    apiCallInfo.tableName,
                    projectId,
                    targetBackend
                ) -> when {
                    // Checked after acquiring. The finally block that releases is only reached
                    // inside the try, so this path releases the slot itself before returning.
                    rateLimitingPlugin.isRateLimited() -> ApiCallResult.ResultState.RateLimited.also {
                        plugin.release(
                            apiCallInfo.tableName,
                            projectId,
                            targetBackend
                        )
                    }
                    else -> {

                        // Created outside the try so that finally can stop it.
                        val trace = perfTraceManager.createTrace("Endpoint_Processing_Performance")

                        try {
                            // Paired with logExit in finally, so enter and exit stay balanced even
                            // when fetching throws.
                            TraceLogger.logEnter(apiCallInfo.tableName.name)
                            // Sent before the fetch so the observer can show EXECUTING while pages
                            // load.
                            t.onNext(
                                ApiCallResult(
                                    ApiCallResult.ResultState.Executing,
                                    apiCallInfo.tableName,
                                    projectId
                                )
                            )

                            trace.start()
                            trace.putAttribute("Request_Name", apiCallInfo.tableName.name)
                            projectId?.toString()?.let {
                                trace.putAttribute("project_id", it)
                            }
                            // The label records which fetch path was taken for this table.
                            analytics.logSyncDownstream(
                                if (apiCallInfo.batchFetcher == null) "Delegate" else "Fetcher",
                                apiCallInfo.tableName.name
                            )
                            // Exceptions not caught below leave call after finally runs, and the
                            // mapper turns them into UnknownError.
                            fetchAllPages(trace)
                            ApiCallResult.ResultState.Executed
                        } catch (e: NetworkException) {
                            // Retries only while connected and when tryBackoff accepts the
                            // request. RetryPending reports no status, because the request will
                            // come back through the relay.
                            if (nwInfo.isConnected && updater.shouldRetry(apiCallInfo, e)) {
                                ApiCallResult.ResultState.RetryPending
                            } else {
                                ApiCallResult.ResultState.NetworkError
                            }
                        } catch (e: ServerException) {
                            // Server errors are never retried here.
                            ApiCallResult.ResultState.ServerError
                        } catch (e: ServerUnavailableException) {
                            Lumber.error(e, e.toDetailString())
                            // Same retry rule as for NetworkException.
                            if (nwInfo.isConnected && updater.shouldRetry(apiCallInfo, e)) {
                                ApiCallResult.ResultState.RetryPending
                            } else {
                                ApiCallResult.ResultState.NetworkError
                            }
                        } catch (e: TooManyRequestsException) {
                            Lumber.error(e, e.toDetailString())
                            // Later requests then see isRateLimited and return RateLimited without
                            // fetching, until nextTryAfter passes.
                            rateLimitingPlugin.setRateLimitTill(e.nextTryAfter)
                            ApiCallResult.ResultState.RateLimited
                        } catch (e: UnauthorizedUserException) {
                            Lumber.error(e, e.toDetailString())
                            // Passes the exception's token to the delegate's signIn, then reports
                            // Unauthorized.
                            plugin.signIn(e.authToken, syncer)
                            ApiCallResult.ResultState.Unauthorized
                        } catch (e: PreconditionFailedException) {
                            Lumber.error(e, e.toDetailString())
                            ApiCallResult.ResultState.PreconditionFailed(e.errorString)
                        } catch (e: NoOneIsSignedInException) {
                            Lumber.error(e)
                            // A null token is passed because no one is signed in.
                            plugin.signIn(null, syncer)
                            ApiCallResult.ResultState.SignedOut
                        } finally {
                            // Runs for caught and uncaught exceptions alike, so the slot is always
                            // released after a started fetch.
                            trace.stop()
                            plugin.release(
                                apiCallInfo.tableName,
                                projectId,
                                targetBackend
                            )
                            TraceLogger.logExit(apiCallInfo.tableName.name)
                        }
                    }
                }
                else -> ApiCallResult.ResultState.Ignored
            }
            // The final state is emitted on every path, including Ignored and RateLimited.
            t.onNext(ApiCallResult(result, apiCallInfo.tableName, projectId))
            // Skips onCompleted when the subscriber has already unsubscribed.
            if (t.isActive()) {
                t.onCompleted()
            }
        }
    }

    /**
     * A pluggable delegate can be used to query or check for state of a pending API call.
     * It is used to determine if it is okay to pass the API call to networking layer.
     */
    interface SyncDelegate {
        /**
         * Receives the token from UnauthorizedUserException, or null when no one is signed in.
         */
        fun signIn(authToken: String?, syncer: SyncScheduler)

        /**
         * Returning false makes a page fetch yield null, so the call still ends as Executed.
         */
        fun hasProjectAccess(projectId: UUID?): Boolean

        /**
         * A true result must be matched by one release with the same three arguments, as call
         * does.
         */
        fun tryAcquire(
            tableName: TableName,
            belongsToProjectId: UUID?,
            belongsToRegion: TargetBackend?
        ): Boolean

        /**
         * Called with exactly the arguments that were passed to tryAcquire.
         */
        fun release(
            tableName: TableName,
            belongsToProjectId: UUID?,
            belongsToRegion: TargetBackend?
        )
    }
}
