/*
 * Runs queued sync calls through one RxJava pipeline. submitApiCall pushes a SyncCall into a relay
 * at the default priority. The relay's output moves to the computation scheduler and is throttled
 * by a backpressure lifter sized to the processor count. ApiCallRetryFunc then turns each call
 * into an ApiCallTask that runs on the API scheduler. When a task ends, its
 * BackpressureRelaxingAction runs, and any error is logged and replaced by a Unit result, so one
 * failed call does not end the stream. Tasks that hit network or server errors while connected
 * send the call back to the relay through reportError for backoff.
 */
package app.sync2

import app.events.EventBus
import app.events.messages.ApiVersionError
import app.network.SyncCall
import app.network.toNetworkCallListPriority as toNetworkPriority
import app.network.tryBackoff
import app.remote.RemoteModelIterator
import app.rx.BackpressureLifter
import app.rx.BackpressureRelaxingAction
import app.rx.CrashOnTerminateSubscriber
import app.rx.SubscriptionUtils
import app.status.StatusSource
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPoolConfig
import net.cydalio.app.networking.Priority
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.PreconditionFailedException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.exceptions.TooManyRequestsException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteModel
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import sync.PersistedCallStore

/**
 * This class is responsible for executing all API calls stored in the database.
 */
class ApiCallExecutor(plugin: ExecutorListener,
                      rateLimitingPlugin: RateLimitStore,
                      fwSchedulers: RxSchedulers,
                      eventBus: EventBus,
                      nwInfo: NetworkInformation,
                      analytics: AnalyticsTracker) {

    /**
     * Shared by submitApiCall and reportError; init builds and subscribes it, so calls emitted
     * afterwards flow into the pipeline.
     */
    private val apiCallsSubject: ApiCallRelay<SyncCall>

    init {

        apiCallsSubject = ApiCallRelay<SyncCall>(true)

        // Caps concurrent work at ThreadPoolConfig.processorCount; the same lifter is wrapped in
        // the BackpressureRelaxingAction given to the retry function, so finished tasks act on
        // this instance.
        val backpressureLifter = BackpressureLifter<SyncCall>(ThreadPoolConfig.processorCount)

        // Receives this executor so each task can call reportError and re-queue a failed call on
        // the same relay.
        val retryFunc = ApiCallRetryFunc(plugin,
                rateLimitingPlugin,
                this,
                nwInfo,
                fwSchedulers,
                eventBus,
                BackpressureRelaxingAction(backpressureLifter),
                analytics)

        // Order matters: observeOn moves work off the emitting thread before the lifter applies
        // backpressure, and flatMap then runs the admitted tasks side by side, each on the API
        // scheduler.
        apiCallsSubject
                .observeOn(fwSchedulers.computationScheduler())
                .lift(backpressureLifter)
                .flatMap(retryFunc)
                .subscribe(LoggingSubscriber())
    }

    /**
     * Passes the call to the relay's backoff with the status code and readiness taken from the
     * exception; ApiCallTask calls it only for NetworkException and ServerUnavailableException
     * while connected.
     */
    private fun reportError(apiCallsInfo: SyncCall, exception: StatusSource) {
        apiCallsSubject.tryBackoff(apiCallsInfo, priority, exception.statusCode, exception.isReady)
    }

    /**
     * Every submission uses the companion's DEFAULT_PRIORITY, converted to the relay's network
     * priority type.
     */
    fun submitApiCall(apiCallsInfo: SyncCall) {
        apiCallsSubject.emit(apiCallsInfo, priority.toNetworkPriority())
    }

    /**
     * Last subscriber of the pipeline; it logs errors that reach it, though per-call errors are
     * already turned into Unit upstream.
     */
    private class LoggingSubscriber : CrashOnTerminateSubscriber<Unit>() {
        override fun onError(e: Throwable) {
            Lumber.e(e)
        }
    }

    /**
     * Hooks for the tasks: isAllowed and isNetworkAvailable gate the work, onUnauthorized receives
     * the token from an UnauthorizedUserException, and onFinished runs after each task that passed
     * the gate.
     */
    interface ExecutorListener {

        fun isNetworkAvailable(): Boolean

        fun isAllowed(apiCallsInfo: SyncCall): Boolean

        fun onUnauthorized(authToken: String?)

        fun onFinished(apiCallsInfo: SyncCall)

    }

    private class ApiCallRetryFunc(private val plugin: ApiCallExecutor.ExecutorListener,
                                   private val rateLimitingPlugin: RateLimitStore,
                                   private val apiCallsExecutor: ApiCallExecutor,
                                   private val nwInfo: NetworkInformation,
                                   private val fwSchedulers: RxSchedulers,
                                   private val eventBus: EventBus,
                                   private val backpressureRelaxingAction: BackpressureRelaxingAction,
                                   private val analytics: AnalyticsTracker) : Func1<SyncCall, Observable<Unit>>{
        /**
         * doAfterTerminate runs the relaxing action on success or error; onErrorResumeNext then
         * logs the error and emits Unit, so each call yields exactly one item and the outer
         * flatMap keeps running.
         */
        override fun call(apiCallsInfo: SyncCall): Observable<Unit> {
            return Single.create(ApiCallTask(plugin,
                    rateLimitingPlugin,
                    apiCallsExecutor,
                    apiCallsInfo,
                    eventBus,
                    nwInfo,
                    analytics))
                    .subscribeOn(fwSchedulers.apiScheduler())
                    .doAfterTerminate(backpressureRelaxingAction)
                    .onErrorResumeNext { e ->
                        Lumber.e(e)
                        Single.create { subscriber -> signalSuccess(subscriber) }
                    }
                    .toObservable()
        }

        private fun signalSuccess(subscriber: SingleSubscriber<in Unit>) {
            subscriber.onSuccess(Unit)
        }
    }


    /**
     * Each instance handles one SyncCall and drains its persisted entries through a cursor when
     * its Single is subscribed.
     */
    private class ApiCallTask(private val plugin: ExecutorListener,
                              private val rateLimitingPlugin: RateLimitStore,
                              private val apiCallsExecutor: ApiCallExecutor,
                              private val apiCallsInfo: SyncCall,
                              private val eventBus: EventBus,
                              private val nwInfo: NetworkInformation,
                              private val analytics: AnalyticsTracker) : Single.OnSubscribe<Unit> {
        /**
         * Read once at construction; null selects the delegate-store cursor below, non-null
         * selects the iterator cursor.
         */
        private val persistedCalls: RemoteModelIterator<RemoteModel<Any>>?

        init {
            persistedCalls = apiCallsInfo.remoteCallExecutor
        }

        /**
         * Reads apiDelegate again on every use instead of keeping the store.
         */
        private fun createSource(): PersistedCallStore<*> {
            return apiCallsInfo.apiDelegate
        }

        override fun call(subscriber: SingleSubscriber<in Unit>) {
            // If the call is not allowed or a rate limit is active, nothing is read and onFinished
            // is skipped, but the Single still succeeds below.
            if (plugin.isAllowed(apiCallsInfo) && !rateLimitingPlugin.isRateLimited()) {
                try {
                    val cursor: PersistedCallCursor
                    if (persistedCalls == null) {
                        cursor = object : PersistedCallCursor {
                            override fun deleteCall(id: UUID) {
                                createSource().deleteById(id)
                            }

                            override fun next(): RemoteModel<*>? {
                                return createSource().findTopPersistedApiCall() as RemoteModel<Any>?
                            }
                        }
                    } else {
                        cursor = object : PersistedCallCursor {
                            override fun deleteCall(id: UUID) {
                                persistedCalls.remove(id)
                            }

                            override fun next(): RemoteModel<*>? {
                                return persistedCalls.next()
                            }
                        }
                    }

                    // Logged inside the try, so the label records which cursor kind was chosen
                    // along with the call's table name.
                    analytics.logSyncUpstream(if (persistedCalls == null) "Delegate" else "Executor", apiCallsInfo.table.name)
                    var callLowerBoundExclusive: RemoteModel<*>? = null

                    // Each pass takes the top remaining call and deletes it by id. The loop ends
                    // when the cursor returns null, or before deleting the first call that needs
                    // an authenticated user while no network is available; that call and any after
                    // it stay stored.
                    while (true) {
                        callLowerBoundExclusive = cursor.next()

                        if (callLowerBoundExclusive == null) {
                            break
                        }

                        // calls that require an authenticated user are left in place
                        if (callLowerBoundExclusive.shouldCurrentUserBeAuthenticated && !plugin.isNetworkAvailable()) {
                            break
                        }

                        cursor.deleteCall(callLowerBoundExclusive.id)
                    }

                } catch (e: NetworkException) {
                    // Kotlin picks the first matching catch clause. A network failure is re-queued
                    // through backoff only while connected; otherwise it is dropped here.
                    if (nwInfo.isConnected) {
                        apiCallsExecutor.reportError(apiCallsInfo, e)
                    }

                } catch (e: PreconditionFailedException) {
                    Lumber.e(e, e.toDetailString())
                    // Publishes the request id and error string as an ApiVersionError on the event
                    // bus; the call is not re-queued.
                    eventBus.post(ApiVersionError(e.requestUuid, e.errorString))

                } catch (e: TooManyRequestsException) {
                    Lumber.e(e, e.toDetailString())
                    // Stores the server's retry time so that later tasks see isRateLimited and
                    // skip their work.
                    rateLimitingPlugin.setRateLimitTill(e.nextTryAfter)

                } catch (e: ServerUnavailableException) {
                    Lumber.e(e, e.toDetailString())
                    if (nwInfo.isConnected) {
                        apiCallsExecutor.reportError(apiCallsInfo, e)
                    }

                } catch (e: UnauthorizedUserException) {
                    Lumber.e(e, e.toDetailString())
                    // Passes the token from the failed request to the listener; the call is not
                    // re-queued here.
                    plugin.onUnauthorized(e.authToken)

                } finally {
                    // Runs after a normal loop exit, after any caught exception, and before an
                    // uncaught one leaves call.
                    plugin.onFinished(apiCallsInfo)
                }
            }

            // onSuccess is sent only while the subscriber is still subscribed; it ends the task and frees its slot.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                // An uncaught exception skips this line; it reaches onErrorResumeNext in
                // ApiCallRetryFunc, which emits Unit instead.
                subscriber.onSuccess(Unit)
            }
        }

        /**
         * Common view over both call sources: next returns the top remaining call, or null when
         * none is left, and deleteCall removes a call by id.
         */
        private interface PersistedCallCursor {
            operator fun next(): RemoteModel<*>?

            fun deleteCall(id: UUID)
        }
    }

    companion object {

        /**
         * Shared by submitApiCall and reportError, so a backoff re-queue uses the same priority as
         * a first submission.
         */
        private val priority = Priority.DEFAULT_PRIORITY
    }
}
