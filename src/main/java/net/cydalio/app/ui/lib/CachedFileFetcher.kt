/*
 * Produces one fetch result for a subscriber by trying the subclass's memory read, then its disk
 * read, then optionally downloading into the cache and reading disk again. Subclasses supply the
 * two read hooks and storeFile. A found file goes through storeFile before it is emitted.
 */
package net.cydalio.app.ui.lib

import app.rx.SubscriptionUtils
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.networking.DownloadProgressForwarder
import net.cydalio.app.networking.FileDownloader
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscriber

abstract class CachedFileFetcher<T> (
        private val fileUrl: String,
        protected val cacheFileName: String,
        protected val cacheDirectory: CacheDirectory,
        protected val twoLevelCache: TwoLevelCache,
        private val downloadIfNotInCache: Boolean,
        private val okHttpClient: OkHttpClient) : Observable.OnSubscribe<FileFetchResult<T>> {

    val networkClient = DownloadProgressForwarder()

    override fun call(t: Subscriber<in FileFetchResult<T>>) {
        // Stays NOT_A_VALID_FILE when a download ran but the second disk read still returned null.
        var fileFetchError: FileFetchErrorCode = FileFetchErrorCode.NOT_A_VALID_FILE
        var file: T? = null
        try {
            file = readFromMemoryCache()
            if (file == null) {
                file = readFromDiskCache()
            }
            if (file == null) {
                if (downloadIfNotInCache) {
                    FileDownloader().downloadFile(fileUrl, cacheFileName, okHttpClient, twoLevelCache, cacheDirectory, networkClient)
                    // The disk read after the download is skipped once the subscriber has gone,
                    // and nothing is emitted then either.
                    if (SubscriptionUtils.isSubscribed(t)) {
                        file = readFromDiskCache()
                    }
                }
                else{
                    fileFetchError = FileFetchErrorCode.FILE_NOT_AVAILABLE_LOCALLY
                }
            }
        }
        catch (e: OutOfMemoryError) {
            file = null
            fileFetchError = FileFetchErrorCode.NOT_ENOUGH_CONTIGUOUS_SPACE
        }
        // Emits exactly one onNext followed by onCompleted, and only to a subscriber that is still
        // subscribed.
        if (SubscriptionUtils.isSubscribed(t)) {
            if (file != null) {
                storeFile(file)
                t.onNext(FileFetchResult.FileFetchSuccess(file))
            } else {
                t.onNext(FileFetchResult.FileFetchError(fileFetchError))
            }
            t.onCompleted()
        }
    }

    abstract fun readFromMemoryCache(): T?
    abstract fun readFromDiskCache(): T?
    abstract fun storeFile(file: T)

}
