/*
 * Runs an Rx Single off the main thread, delivers its value on the main thread and turns failures
 * into user messages through a fixed chain of error handlers. subscribeSingle places the caller's
 * handlers ahead of the built-in ones, so callers decide first how any error is shown;
 * executeSingle makes the same call and discards the result.
 */
package net.cydalio.app.ui.lib

import java.lang.ref.WeakReference

import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1

import net.cydalio.app.R
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.exceptions.PremiumFeatureException
import net.cydalio.app.lib.RxSchedulers

class RxSingleRunner(
    private val fwSchedulers: RxSchedulers,
    private val toaster: Toaster,
    permissionDeniedHandlerWr: WeakReference<RoleAccessChecker>
) : SingleRequestRunner {

    companion object {
        private val NO_OP_ACTION = Action1<Any> {
            // do nothing
        }
    }

    /**
     * Each rule is created the first time subscribeSingle runs, since that call reads all of them,
     * and is reused on every later call.
     */
    private val diskCacheNotAvailableHandler: ErrorHandlerRule by lazy {
        ErrorHandlerRule(DiskCacheNotAvailable::class.java, R.string.fw_disk_cache_not_available, toaster, true)
    }

    private val diskOutOfSpaceHandler: ErrorHandlerRule by lazy {
        ErrorHandlerRule(DiskOutOfSpace::class.java, R.string.fw_disk_out_of_space, toaster, true)
    }

    private val cacheErrorHandler by lazy {
        ErrorHandlerRule(CacheException::class.java, R.string.fw_try_again_later, toaster, true)
    }

    private val contiguousSpaceHandler by lazy {
        ErrorHandlerRule(OutOfContiguousSpace::class.java, R.string.fw_not_enough_resources_for_requested_action, toaster, false)
    }

    private val premiumFeatureHandler by lazy {
        ErrorHandlerRule(PremiumFeatureException::class.java, R.string.fw_premium_only_feature, toaster, false)
    }

    private val invalidFieldHandler by lazy {
        ErrorHandlerRule(InvalidFieldException::class.java, R.string.fw_requested_action_could_not_be_performed, toaster, false)
    }

    private val noCanDoHandler by lazy {
        ErrorHandlerRule(NoCanDoException::class.java, R.string.fw_requested_action_could_not_be_performed, toaster, false)
    }

    private val genericErrorHandler by lazy {
        ErrorHandlerRule(Exception::class.java, R.string.fw_try_again_later, toaster, true)
    }
    private val permissionDeniedHandler by lazy {
        PermissionDeniedErrorHandler(permissionDeniedHandlerWr, toaster)
    }

    /**
     * subscribeOn moves the work to the dbStore scheduler and observeOn moves the callbacks to the
     * main thread, so onSuccess and the handlers can touch views.
     */
    private fun <T> subscribeAndObserve(single: Single<T>): Single<T> {
        return single
            .subscribeOn(fwSchedulers.dbStore())
            .observeOn(fwSchedulers.mainThreadScheduler())
    }

    private fun <T> subscribeWithHandlers(
        single: Single<T>,
        onSuccess: Action1<T>,
        vararg throwableHandlers: ThrowableHandler
    ) {
        single.subscribe(object : SingleSubscriber<T>() {
            override fun onError(e: Throwable?) {
                // A null error carries nothing to report and is dropped.
                if (e == null) {
                    return
                }
                // The first handler that accepts the error stops the chain
                for (throwableHandler in throwableHandlers) {
                    if (throwableHandler.handle(e)) {
                        return
                    }
                }

                throw e
            }

            override fun onSuccess(value: T) {
                onSuccess.call(value)
            }
        })
    }

    override fun <T> subscribeSingle(onSuccess: Action1<T>, vararg throwableHandlers: ThrowableHandler, singleCreator: () -> Single<T>) {
        val single = subscribeAndObserve(singleCreator())
        // Argument order is the order of checks: the caller's handlers first, then the cache,
        // space, permission, premium, field and no-can-do rules, and the rule for Exception last.
        subscribeWithHandlers(
            single,
            onSuccess,
            *throwableHandlers,
            diskCacheNotAvailableHandler,
            diskOutOfSpaceHandler,
            cacheErrorHandler,
            contiguousSpaceHandler,
            permissionDeniedHandler,
            premiumFeatureHandler,
            invalidFieldHandler,
            noCanDoHandler,
            genericErrorHandler
        )
    }

    override fun executeSingle(vararg throwableHandlers: ThrowableHandler, singleCreator: () -> Single<*>) {
        // NO_OP_ACTION discards the value; the creator is cast to a Single<Any> creator so it fits
        // subscribeSingle's single type parameter.
        this.subscribeSingle(NO_OP_ACTION, *throwableHandlers, singleCreator = singleCreator as () -> Single<Any>)
    }
}
