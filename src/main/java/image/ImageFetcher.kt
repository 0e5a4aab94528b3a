/*
 * Turns an ImageRequest into a running RxJava fetch. It derives the cache file name from the URL
 * alone, wraps a BitmapFetchTask as the observable source, runs that task on the file-load
 * scheduler and hands results to the subscriber on the main-thread scheduler. The returned
 * Subscription lets the caller cancel the fetch.
 */
package image

import android.graphics.Bitmap
import app.util.CacheKeys
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchResult
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscriber
import rx.Subscription

class ImageFetcher(
    private val okHttpClient: OkHttpClient,
    private val twoLevelCache: TwoLevelCache,
    private val schedulers: RxSchedulers,
    val imageCache: ImageCache,
) {
    fun fetchImage(
        imageRequest: ImageRequest,
        subscriber: Subscriber<in FileFetchResult<Bitmap>>,
    ): Subscription {
        val imageUrl: String = imageRequest.imageUrl
        val cacheFileName: String = CacheKeys.buildUrlFileName(imageRequest.imageUrl)
        val cacheDirectory: CacheDirectory = imageRequest.cacheDirectory
        val holdInMemoryCache: Boolean = imageRequest.holdInMemoryCache
        val decodeOptions: BitmapDecodeOptions = imageRequest.decodeOptions
        val downloadIfNotInCache: Boolean = imageRequest.downloadIfNotInCache
        // unsafeCreate uses the task directly as the subscribe action, so its work starts only
        // when subscribe runs at the end of this chain; before anything the task emits, startWith
        // delivers a FileFetchProgress of -1f.
        return Observable.unsafeCreate(
            BitmapFetchTask(
                cacheFileName,
                cacheDirectory,
                twoLevelCache,
                downloadIfNotInCache,
                okHttpClient,
                imageUrl,
                imageCache,
                holdInMemoryCache,
                decodeOptions,
            ),
        )
            .subscribeOn(schedulers.fileLoadScheduler())
            .startWith(FileFetchResult.FileFetchProgress(-1f))
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe(subscriber)
    }
}
