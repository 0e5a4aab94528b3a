package net.cydalio.app.ui.imageLoading

import android.graphics.Bitmap
import android.view.View
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.RxSchedulers
import app.rx.SubscriptionUtils
import app.rx.ThrottleOperator
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.FileFetchResult
import app.util.CacheKeys
import image.BitmapFetchTask
import image.ImageCache
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscription
import rx.functions.Action0

class ImageLoader
    (
        private val okHttpClient: OkHttpClient,
        private val twoLevelCache: TwoLevelCache,
        private val fwSchedulers: RxSchedulers,
        private val imageCache: ImageCache
) {

    interface LoadCallback<V : View> {

        /**
         * This callback method communicates to users of the callbacks that the
         * bitmap has been loaded.
         *
         *
         * After this method is called users should perform any work necessary to ensure that the view
         * is correctly updated.
         *
         * @param bitmap the bitmap loaded from the local cache or the network.
         * @param primaryView the main view to which the callback corresponds.
         */
        fun onImageLoaded(imageUrl: String, primaryView: V, bitmap: Bitmap)

        /**
         * This callback method is called as soon as a load request has been received and before
         * anything is actually loaded from the cache.
         *
         *
         * This method is used to simply inform users that the request has started running. This can
         * be useful for resetting the state of views to communicate progress.
         * @param primaryView the view to which the resource should be loaded
         */
        fun onLoadStarted(imageUrl: String?, primaryView: V)

        /**
         * This callback method is called as we get progress updates from the URL fetch stream.
         *
         *
         * @param fetchPercentage the value of progress of the fetch; zero or less means the progress
         * is not known
         * @param primaryView the view to which the resource should be loaded
         */
        fun onProgress(imageUrl: String, fetchPercentage: Float, primaryView: V)

        /**
         * Communicates an error to the client for the given URL.
         *
         * @param errorCode the reason why an error occurred
         */
        fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: V)
    }

    // Shorthand that always treats the view as exclusive, so any earlier fetch for the view is
    // cancelled.
    fun <V : View> loadImage(
        imageUrl: String?,
        cacheDirectory: CacheDirectory,
        decodeOptions: BitmapDecodeOptions,
        holdInMemoryCache: Boolean,
        downloadIfNotInCache: Boolean,
        primaryViewWr: WeakReference<V>,
        callbackWr: WeakReference<LoadCallback<V>>
    ) = fetchImage(
        imageUrl = imageUrl,
        cacheDirectory = cacheDirectory,
        decodeOptions = decodeOptions,
        holdInMemoryCache = holdInMemoryCache,
        downloadIfNotInCache = downloadIfNotInCache,
        primaryViewWr = primaryViewWr,
        callbackWr = callbackWr,
        viewIsExclusiveToRequest = true
    )

    // Deduplicates, cancels conflicting fetches, reports the start, then serves from the memory
    // cache or starts an async fetch. A null URL only triggers onLoadStarted.
    fun <V : View> fetchImage(
        imageUrl: String?,
        cacheDirectory: CacheDirectory,
        decodeOptions: BitmapDecodeOptions,
        holdInMemoryCache: Boolean,
        downloadIfNotInCache: Boolean,
        primaryViewWr: WeakReference<V>,
        viewIsExclusiveToRequest: Boolean,
        callbackWr: WeakReference<LoadCallback<V>>
    ) {
		// If we're already loading this URL, don't start a new task.
        if (!isNotAlreadyFetching(imageUrl, primaryViewWr, decodeOptions)) {
			// Returns before onLoadStarted, so a duplicate request never resets the view's state.
			return
		}

        // If the view is exclusive to a given request, unsubscribe all fetches addressing this same view
        if (viewIsExclusiveToRequest) {
            val primaryView = primaryViewWr.get()
            if (primaryView != null) {
                val subscriptions =
                        primaryView.getTag(activeFetchersTagId) as MutableList<SubscriptionWrapper>?
                        ?: LinkedList()
                // Unsubscribing fires doOnUnsubscribe, which removes the wrapper from this same
                // list. Clearing afterwards ensures the list ends up empty either way.
                for (subscription in subscriptions.toList()) {
                    subscription.subscription.unsubscribe()
                }
                subscriptions.clear()
                primaryView.setTag(
						activeFetchersTagId,
						subscriptions
				)
            }
        }

        // Notify the callback that loading has started.
        primaryViewWr.get()?.let { view -> callbackWr.get()?.onLoadStarted(imageUrl, view) }

        // Check the image cache before starting a full fetch.
        if (imageUrl != null) {
            // On a cache hit, onImageLoaded runs synchronously and no subscription is tracked.
            imageCache.getOrElse(
                    imageUrl,
                    decodeOptions,
                    { bitmap -> primaryViewWr.get()?.let { view -> callbackWr.get()?.onImageLoaded(imageUrl, view, bitmap) } },
                    { startFetch(imageUrl, cacheDirectory, decodeOptions, holdInMemoryCache, downloadIfNotInCache, primaryViewWr, callbackWr) }
            )
        }
    }

    private fun <V : View> startFetch(
        imageUrl: String, cacheDirectory: CacheDirectory,
        decodeOptions: BitmapDecodeOptions,
        holdInMemoryCache: Boolean,
        downloadIfNotInCache: Boolean,
        primaryViewWr: WeakReference<V>,
        callbackWr: WeakReference<LoadCallback<V>>
    ) {

        // Report unknown progress before the fetch begins.
        primaryViewWr.get()?.let { view -> callbackWr.get()?.onProgress(imageUrl, -1F, view) }

        val cacheFileName = CacheKeys.buildUrlFileName(imageUrl)

        val fetchTask = BitmapFetchTask(
                cacheFileName,
                cacheDirectory,
                twoLevelCache,
                downloadIfNotInCache,
                okHttpClient,
                imageUrl,
                imageCache,
                holdInMemoryCache,
                decodeOptions
        )


        val subscriber = ImageSubscriber(imageUrl, primaryViewWr, callbackWr)

        // Assigned only after subscribe returns. If the task terminates synchronously before that,
        // removeAction sees null and nothing is removed.
        var wr: SubscriptionWrapper? = null

        val remover = WrapperRemover(primaryViewWr)

        val removeAction = Action0 { wr?.let { remover.removeWrapper(it) } }

        // The fetch runs on the file scheduler. Progress is throttled to one per 50 ms on the
        // computation scheduler; other events pass through. Delivery happens on the main thread.
        val subscription = Observable.unsafeCreate(fetchTask)
                .subscribeOn(fwSchedulers.fileLoadScheduler())
                .lift(ThrottleOperator<FileFetchResult<android.graphics.Bitmap>>(50, TimeUnit.MILLISECONDS, { it is FileFetchResult.FileFetchProgress }, fwSchedulers.computationScheduler()))
                .observeOn(fwSchedulers.mainThreadScheduler())
                .doOnTerminate(removeAction)
                .doOnUnsubscribe(removeAction)
                .subscribe(subscriber)

        // If the view is already collected, the subscription is not tracked and cannot be
        // cancelled through the view.
        primaryViewWr.get()?.let {
            // Track the subscription on the view so it can be found and cancelled later
            val subscriptions = it.getTag(activeFetchersTagId) as MutableList<SubscriptionWrapper>?
                    ?: LinkedList()
            wr = SubscriptionWrapper(subscription, imageUrl, decodeOptions)
            subscriptions.add(wr!!)
            it.setTag(activeFetchersTagId, subscriptions)
        }

    }

    /**
     * Returns false if the view already has an active fetch for this URL and these decode options,
     * true otherwise.
     */
    private fun isNotAlreadyFetching(
            url: String?,
            viewWr: WeakReference<out View>,
            decodeOptions: BitmapDecodeOptions
    ) = viewWr.get()?.let {
        // Ended fetches that are still listed are ignored through the isActive check.
        val currentSubscriptions = it.getTag(activeFetchersTagId) as List<SubscriptionWrapper>?
        if (currentSubscriptions.isNullOrEmpty()) true else {
            currentSubscriptions.none { subscription -> SubscriptionUtils.isActive(subscription.subscription) && subscription.url == url && subscription.decodeOptions == decodeOptions }
        }
    } ?: true

    // Data class equality lets the tracking lists remove a wrapper by value.
    private data class SubscriptionWrapper(
            val subscription: Subscription,
            val url: String,
            val decodeOptions: BitmapDecodeOptions
    )

    // Holds the view weakly so that a pending removal does not keep the view alive.
    private class WrapperRemover(private val viewWr: WeakReference<out View>) {
        fun removeWrapper(wrapper: SubscriptionWrapper) {
            viewWr.get()?.let {

                val currentSubscriptions = it.getTag(activeFetchersTagId) as MutableList<SubscriptionWrapper>?
                        ?: LinkedList()

                currentSubscriptions.remove(wrapper)

                it.setTag(activeFetchersTagId, currentSubscriptions)
            }
        }
    }

    companion object {
        /**
         * The tag holds a per-view list of SubscriptionWrapper. It is read and written on the main
         * thread in the shown flows.
         */
        private val activeFetchersTagId = R.id.fw_active_image_fetchers_tag_id
    }
}
