/*
 * Requests sample floorplans for one project on behalf of the signed-in device user and reports
 * the outcome through a weakly held callback. addSamples runs ApiCaller on the io scheduler, where
 * a blocking request is made and its response is turned into a Result. That Result is then handed
 * to ResultSubscriber on the main scheduler. ResultSubscriber shows a message chosen from the
 * Result, then calls onAddSucceeded or onAddFailed. An exception thrown by the request goes to
 * onError instead, which turns it into a failure reason.
 */
package net.cydalio.app.planOnboarding

import android.content.Context
import net.cydalio.app.R
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.FwSchedulers
import net.cydalio.app.networking.RequestAuthFactory
import net.cydalio.app.networking.api.ApiEndPointsProvider
import net.cydalio.app.networking.api.ApiService
import net.cydalio.app.rx.RxSubscriptions
import net.cydalio.logger.Lumber
import net.cydalio.models.DeviceUser
import net.cydalio.themes.ThemeAttributes
import retrofit2.Response
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import java.util.UUID

/**
 * Every use of the callback goes through callbackWr.get()?, so once it has been collected, both
 * messages and completion calls are silently skipped.
 */
class SampleFloorplanAdder(
        private val apiEndPointsProvider: ApiEndPointsProvider,
        private val context: Context,
        private val currentUserManager: CurrentUserManager,
        private val fwSchedulers: FwSchedulers,
        private val callbackWr: WeakReference<AdderCallback>,
        private val projectId: UUID) {

    fun addSamples(apiCaller: ApiCaller = ApiCaller(), handler: ResultSubscriber = ResultSubscriber()) {
        // subscribeOn keeps the blocking execute() off the main thread, and observeOn makes the
        // subscriber's callback work run on main.
        Single.create(apiCaller)
                .subscribeOn(fwSchedulers.io())
                .observeOn(fwSchedulers.main())
                .subscribe(handler)
    }

    sealed class Result {
        data class Success(val samples: List<Any>): Result()
        data class Fail(val reason: Reason): Result() {
            /**
             * NO_NETWORK is produced only in onError; the other three reasons come from ApiCaller.
             */
            enum class Reason { LOGGED_OUT, CALL_FAILED, NO_NETWORK, UNKNOWN }
        }
    }

    inner class ApiCaller: Single.OnSubscribe<Result> {
        override fun call(subscriber: SingleSubscriber<in Result>) {
            val deviceUser = currentUserManager.currentDeviceUser()
            // A null user gives LOGGED_OUT without any request. A non-2xx response, such as 401,
            // gives CALL_FAILED. A 2xx response with a null body gives UNKNOWN.
            val finalResult = when (deviceUser) {
                null -> Result.Fail(Result.Fail.Reason.LOGGED_OUT)
                else -> executeRequest(deviceUser).let {
                    when {
                        it.isSuccessful -> {
                            val bodyList = it.body()
                            when (bodyList) {
                                null -> Result.Fail(Result.Fail.Reason.UNKNOWN)
                                else -> Result.Success(bodyList)
                            }
                        }

                        else -> Result.Fail(Result.Fail.Reason.CALL_FAILED)
                    }
                }
            }

            // The result is delivered only if RxSubscriptions.isActive accepts the subscriber;
            // otherwise it is dropped.
            if (RxSubscriptions.isActive(subscriber)) subscriber.onSuccess(finalResult)
        }

        /**
         * Auth is built from the user's id, session id and token; execute() blocks, and on I/O
         * failure it throws rather than returning.
         */
        private fun executeRequest(deviceUser: DeviceUser): Response<List<Any>> {
            return apiEndPointsProvider.getService(ApiService::class.java)
                    .sampleFloorplans(
                            RequestAuthFactory.create(deviceUser.userId, deviceUser.sessionId, deviceUser.authToken),
                            projectId,
                            true)
                    .execute()
        }
    }

    inner class ResultSubscriber: SingleSubscriber<Result>() {
        override fun onSuccess(t: Result) = handleResult(t)

        /**
         * Success triggers onAddSucceeded; failures delivered here show a message and call
         * onAddFailed.
         */
        fun handleResult(result: Result) {
            showResultMessage(result)

            when (result) {
                is Result.Success -> callbackWr.get()?.onAddSucceeded()
                is Result.Fail -> callbackWr.get()?.onAddFailed()
            }
        }

        override fun onError(error: Throwable) {
            // UnknownHostException means the host name could not be resolved, which is typical
            // when offline, and it is not logged. Every other error is logged and reported as
            // UNKNOWN.
            val reason = when (error) {
                is UnknownHostException -> Result.Fail.Reason.NO_NETWORK
                else -> {
                    Lumber.error(error)
                    Result.Fail.Reason.UNKNOWN
                }
            }

            showResultMessage(Result.Fail(reason))
            callbackWr.get()?.onAddFailed()
        }

        private fun showResultMessage(result: Result) {
            val successColor = ThemeAttributes.successColor(context)
            val errorColor = ThemeAttributes.errorColor(context)

            // For example, Fail(CALL_FAILED) gives fw_request_failed_try_again paired with the
            // theme's error color.
            val (messageRes, colorRes) = when (result) {
                is Result.Success -> R.string.fw_add_sample_plans_successful to successColor
                is Result.Fail -> when (result.reason) {
                    Result.Fail.Reason.LOGGED_OUT -> R.string.fw_not_logged_in_try_again to errorColor
                    Result.Fail.Reason.CALL_FAILED -> R.string.fw_request_failed_try_again to errorColor
                    Result.Fail.Reason.NO_NETWORK -> R.string.fw_add_sample_plans_fail_no_network to errorColor
                    Result.Fail.Reason.UNKNOWN -> R.string.fw_try_again_later to errorColor
                }
            }

            callbackWr.get()?.showMessage(messageRes, colorRes)
        }
    }

    interface AdderCallback {
        fun showMessage(messageRes: Int, colorRes: Int)
        fun onAddFailed()
        fun onAddSucceeded()
    }
}
