/*
 * Asks the server to create sample floorplans for a project and reports the outcome to a Callback.
 * subscribe wraps FloorplanFetcher in a Single, which runs the blocking Retrofit call on the API
 * scheduler and delivers a Result on the main thread to ResultSubscriber. The subscriber turns
 * each Result, or each thrown error, into a string resource through showResult and then calls
 * onSamplesAdded on success or showErrorState otherwise. The Callback is held weakly, so every
 * call to it is skipped once it has been collected.
 */
package net.cydalio.app.features.user.project.plans.onboarding

import androidx.annotation.StringRes
import api.FloorplanService
import api.ServiceCreator
import app.rx.isSubscribed
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.jsonModels.FloorplanWithSheets
import net.cydalio.logger.Lumber
import retrofit2.Response
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import java.util.UUID

/**
 * Encapsulates adding sample floorplans to a project
 */
class SampleFloorplanAdder(private val apiEndPointsProvider: ServiceCreator,
                           private val fwSchedulers: RxSchedulers,
                           private val callbackWr: WeakReference<Callback>,
                           private val projectId: UUID) {


    /**
     * The defaults use the inner classes, and the parameters let a caller swap in another fetcher
     * or handler. The returned subscription is not kept.
     */
    fun subscribe(apiCaller: FloorplanFetcher = FloorplanFetcher(),
                  handler: ResultSubscriber = ResultSubscriber()) {
        Single.create(apiCaller)
            .subscribeOn(fwSchedulers.apiScheduler())
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(handler)
    }

    inner class FloorplanFetcher : Single.OnSubscribe<Result> {
        /**
         * A non-2xx response gives CALL_FAILED, a 2xx response with a null body gives UNKNOWN, and
         * anything else gives Success, even with an empty list. An exception from execute() skips
         * all of this and reaches ResultSubscriber.onError.
         */
        override fun call(t: SingleSubscriber<in Result>) {
            val response = fetchFloorplans()
            val result: Result = if (!response.isSuccessful) {
                Result.Fail(Result.Fail.Reason.CALL_FAILED)
            } else {
                val body = response.body()
                when (body) {
                    null -> Result.Fail(Result.Fail.Reason.UNKNOWN)
                    else -> Result.Success(body)
                }
            }
            // If the subscriber has already unsubscribed, the result is dropped rather than
            // delivered.
            if (!t.isSubscribed) return
            t.onSuccess(result)
        }

        private fun fetchFloorplans(): Response<List<FloorplanWithSheets>> {
            return apiEndPointsProvider.getService(FloorplanService::class.java)
                .createSampleFloorplans(projectId, true).execute()
        }
    }

    /**
     * The result for adding sample floorplans.
     */
    sealed class Result {
        /**
         * Indicates successful response from the server.
         *
         * @param samples The floorplans that were created on the server.
         */
        data class Success(val samples: List<FloorplanWithSheets>) : Result()

        /**
         * Indicates request failure.
         */
        data class Fail(val reason: Reason) : Result() {

            enum class Reason {
                LOGGED_OUT, CALL_FAILED, NO_NETWORK, UNKNOWN
            }
        }
    }

    /**
     * Callback for displaying the appropriate UI messages depending on the reason of a failure
     */
    interface Callback {
        fun showMessage(@StringRes messageStringRes: Int, isSuccessMessage: Boolean)
        fun showErrorState()

        fun onSamplesAdded()
    }

    inner class ResultSubscriber : SingleSubscriber<Result>() {
        override fun onSuccess(result: Result) {
            showResult(result)
            // A failed result shows a message and clears the loading state, as onError does.
            if (result is Result.Success) {
                callbackWr.get()?.onSamplesAdded()
            } else {
                callbackWr.get()?.showErrorState()
            }
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
            // An UnknownHostException maps to NO_NETWORK and any other throwable to UNKNOWN.
            // Either way, showErrorState follows and onSamplesAdded is never called.
            showResult(Result.Fail(when (error) {
                // Network failure
                is UnknownHostException -> Result.Fail.Reason.NO_NETWORK
                // Everything else!
                else -> Result.Fail.Reason.UNKNOWN
            }))
            callbackWr.get()?.showErrorState()
        }

        private fun showResult(result: Result) {
            // The inner when covers every Reason as an expression, so adding a new Reason fails to
            // compile until it is given a message here.
            val (messageId, isSuccessMessage) = when (result) {
                is Result.Success -> Pair(R.string.fw_add_sample_plans_successful, true)

                is Result.Fail -> {
                    val messageId = when (result.reason) {
                        Result.Fail.Reason.LOGGED_OUT -> R.string.fw_not_logged_in_try_again
                        Result.Fail.Reason.CALL_FAILED -> R.string.fw_request_failed_try_again
                        Result.Fail.Reason.NO_NETWORK -> R.string.fw_add_sample_plans_fail_no_network
                        Result.Fail.Reason.UNKNOWN -> R.string.fw_try_again_later
                    }
                    Pair(messageId, false)
                }
            }

            callbackWr.get()?.showMessage(messageId, isSuccessMessage)
        }
    }
}
