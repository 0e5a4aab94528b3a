/*
 * Receives the fetch results for one image URL and forwards each to a LoadCallback, together with
 * the view. onNext routes progress, success and error results to the matching callback method,
 * while onError turns a thrown exception into a FileFetchErrorCode. Both drop the event when the
 * view or the callback has already been collected.
 */
package net.cydalio.app.ui.imageLoading

import android.graphics.Bitmap
import android.view.View
import java.lang.ref.WeakReference
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.ui.imageLoading.ImageLoader.LoadCallback
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.FileFetchResult
import net.cydalio.logger.Lumber
import rx.Subscriber

// Holds the view and the callback through weak references so a pending load does not keep them alive.
internal class ImageSubscriber<V : View>(
    private val imageUrl: String,
    private val primaryViewWr: WeakReference<V>,
    private val ieCallbackWr: WeakReference<LoadCallback<V>>
) : Subscriber<FileFetchResult<Bitmap>>() {
    /**
     * Completion needs no callback here; removing the tracked subscription from the view is done
     * by the terminate action that ImageLoader attaches.
     */
    override fun onCompleted() {
        // don't need to do anything, really.
    }

    override fun onError(e: Throwable) {
        Lumber.logger.d(e)

        val primaryView = primaryViewWr.get()
        val callback = ieCallbackWr.get()
        // If either reference has been cleared, the error is only logged.
        if (primaryView != null && callback != null) {
            // Branches are tried in order, so an exception matching more than one gets the first
            // code; anything unmatched becomes UNKNOWN.
            when (e) {
                is NetworkException, is ContentLengthAndFileSizeMisMatch -> notifyError(primaryView, callback, FileFetchErrorCode.NETWORK_ERROR)

                is DiskCacheNotAvailable -> notifyError(primaryView, callback, FileFetchErrorCode.DISK_NOT_AVAILABLE)

                is DiskOutOfSpace -> notifyError(primaryView, callback, FileFetchErrorCode.DISK_OUT_OF_SPACE)

                is CacheException -> notifyError(primaryView, callback, FileFetchErrorCode.DISK_ISSUE)

                is OutOfMemoryError -> notifyError(primaryView, callback, FileFetchErrorCode.NOT_ENOUGH_CONTIGUOUS_SPACE)

                else -> notifyError(primaryView, callback, FileFetchErrorCode.UNKNOWN)
            }
        }
    }

    override fun onNext(notification: FileFetchResult<Bitmap>) {
        val primaryView = primaryViewWr.get()
        val callback = ieCallbackWr.get()
        if (primaryView != null && callback != null) {
            when (notification) {
                is FileFetchResult.FileFetchProgress -> {
                    // ImageLoader throttles progress items to one per 50 ms before they reach this
                    // subscriber.
                    callback.onProgress(imageUrl, notification.progressPercentage, primaryView)
                }

                is FileFetchResult.FileFetchSuccess -> {
                    // The decoded bitmap is carried in the result's file field.
                    callback.onImageLoaded(
                            imageUrl,
                            primaryView,
                            notification.file
                    )
                }

                is FileFetchResult.FileFetchError -> {
                    // Errors delivered as values rather than thrown take the same reporting path
                    // as onError.
                    notifyError(primaryView, callback, notification.errorCode)
                }
            }
        }
    }

    /**
     * Every error report goes through here with this subscriber's URL.
     */
    private fun notifyError(
        primaryView: V,
        callback: LoadCallback<in V>,
        errorCode: FileFetchErrorCode
    ) = callback.onError(imageUrl, errorCode, primaryView)
}
