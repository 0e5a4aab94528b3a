/*
 * Sends a demo request to the server and shows the outcome as a colored message. sendDemoRequest
 * builds a Single whose RequestOnSubscribe makes the blocking call on the API scheduler.
 * ResultSubscriber receives the Result on the main-thread scheduler, maps it to a string resource
 * and a theme color, and passes both to the callback held by a weak reference. Exceptions thrown
 * during the call arrive in onError and are turned into Fail results there.
 */
package net.cydalio.app.networking

import api.UserApi
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.jsonModels.RequestDemoRequest
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import app.rx.SubscriptionUtils
import app.ui.viewext.ThemeColors
import java.lang.ref.WeakReference
import java.net.UnknownHostException

class DemoRequester(
    private val appComponent: AppComponent,
    private val callbackWr: WeakReference<DemoRequestCallback>
) {
    /**
     * Resolves to appComponent.secureStore on every access; RequestOnSubscribe gets the UserApi
     * service from it.
     */
    private val api
        get() = appComponent.secureStore

    private val schedulers
        get() = appComponent.config

    fun sendDemoRequest(demoRequest: RequestDemoRequest) {
        Single
            .create(RequestOnSubscribe(demoRequest))
            .subscribeOn(schedulers.apiScheduler())
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe(ResultSubscriber())
    }

    interface DemoRequestCallback {
        fun showMessage(messageStringRes: Int, color: Int)
    }

    private inner class RequestOnSubscribe(private val demoRequest: RequestDemoRequest) : Single.OnSubscribe<Result> {
        private fun executeRequest(): Boolean =
            api
                .getService(UserApi::class.java)
                .requestDemo(requestDemoRequest = demoRequest)
                .execute()
                .isSuccessful

        /**
         * Runs on the API scheduler. A successful HTTP response maps to Success and any other
         * response to CALL_FAILED, while a thrown exception skips this mapping and reaches
         * onError.
         */
        override fun call(t: SingleSubscriber<in Result>) {
            val result = when (executeRequest()) {
                true -> Result.Success
                false -> Result.Fail(Result.Fail.Reason.CALL_FAILED)
            }
            if (SubscriptionUtils.isSubscribed(t)) t.onSuccess(result)
        }
    }

    private inner class ResultSubscriber : SingleSubscriber<Result>() {
        private fun showResult(result: Result) {
            val context = appComponent.appContext.context
            val accentColor = ThemeColors.instance.accentColor(context)
            val cautionColor = ThemeColors.instance.cautionColor(context)
            val (message, color) = when (result) {
                is Result.Success -> R.string.fw_demo_request_success to accentColor
                is Result.Fail -> when (result.reason) {
                    Result.Fail.Reason.LOGGED_OUT -> R.string.fw_not_logged_in_try_again to cautionColor
                    Result.Fail.Reason.CALL_FAILED -> R.string.fw_request_failed_try_again to cautionColor
                    Result.Fail.Reason.NO_NETWORK -> R.string.fw_demo_request_fail_no_network to cautionColor
                    Result.Fail.Reason.UNKNOWN -> R.string.fw_try_again_later to cautionColor
                }
            }
            // If the callback has already been garbage collected, the message is dropped.
            callbackWr.get()?.showMessage(message, color)
        }

        /**
         * Runs for Success and CALL_FAILED alike, so logDemoRequest is called whenever the call
         * returned a response.
         */
        override fun onSuccess(value: Result) {
            appComponent.syncService.logDemoRequest()
            showResult(value)
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
            // UnknownHostException becomes NO_NETWORK; any other error, including other
            // IOExceptions, becomes UNKNOWN.
            val result = when (error) {
                is UnknownHostException -> Result.Fail(Result.Fail.Reason.NO_NETWORK)
                else -> Result.Fail(Result.Fail.Reason.UNKNOWN)
            }
            showResult(result)
        }
    }

    private sealed class Result {
        data class Fail(val reason: Reason) : Result() {
            enum class Reason {
                LOGGED_OUT,
                CALL_FAILED,
                NO_NETWORK,
                UNKNOWN
            }
        }

        object Success : Result()
    }
}
