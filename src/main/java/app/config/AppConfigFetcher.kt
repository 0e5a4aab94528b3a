/*
 * Fetches the app config once: FetchCall runs a blocking request on the API scheduler, and
 * FetchSubscriber receives the result on the main thread and hands it to
 * AppConfigManager.updateConfig, which caches, persists and notifies listeners. If the response
 * has no body, the manager's current config is delivered instead, so the subscriber still gets a
 * value. Errors reaching onError are only logged.
 */
package app.config

import api.LaunchAppService
import api.ServiceCreator
import app.rx.SubscriptionUtils
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.jsonModels.AppConfig
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber

class AppConfigFetcher(private val apiEndPointsProvider: ServiceCreator, private val appConfigManager: AppConfigManager, private val fwSchedulers: RxSchedulers) {

    /**
     * Both parameters default to the inner classes; passing others lets a caller swap the request
     * or the result handling.
     */
    fun fetch(apiCaller: FetchCall = FetchCall(apiEndPointsProvider), subscriber: FetchSubscriber = FetchSubscriber()) {
        Single.create(apiCaller)
                .subscribeOn(this.fwSchedulers.apiScheduler())
                .observeOn(this.fwSchedulers.mainThreadScheduler())
                .subscribe(subscriber)
    }

    inner class FetchSubscriber : SingleSubscriber<AppConfig>() {

        override fun onSuccess(appConfig: AppConfig) {
            appConfigManager.updateConfig(appConfig)
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
        }
    }

    inner class FetchCall(private val endPointsProvider: ServiceCreator) : Single.OnSubscribe<AppConfig> {

        override fun call(subscriber: SingleSubscriber<in AppConfig>?) {

            val service = this.endPointsProvider.getService(LaunchAppService::class.java)
            val call = service.getAppConfig()
            val response = call.execute()
            var appConfig = response.body()

            // A null or already unsubscribed subscriber gets nothing, so the response is dropped.
            if (subscriber != null && SubscriptionUtils.isSubscribed(subscriber)) {
                // Fall back to the locally stored config when the response has no body
                appConfig = appConfig ?: appConfigManager.getConfig()
                subscriber.onSuccess(appConfig)
            }
        }
    }

}
