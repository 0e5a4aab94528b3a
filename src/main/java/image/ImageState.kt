/*
 * Compose-remembered holder that loads one image and exposes its progress as observable state.
 * When remembered, it checks the in-memory ImageCache and either reports Success at once or sets
 * Loading and starts a fetch through ImageFetcher, whose FetchSubscriber maps each result or error
 * onto State2. Being forgotten or abandoned unsubscribes, so a fetch does not outlive the
 * composition that owns it.
 */
package image

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.FileFetchResult
import net.cydalio.logger.Lumber
import rx.Subscriber
import rx.Subscription

class ImageState(
    private val imageFetcher: ImageFetcher,
    private val imageRequest: ImageRequest,
) : RememberObserver {
    private var subscription: Subscription? = null
    /**
     * Held in MutableState so composables reading getState recompose when the fetch updates it.
     */
    private val state: MutableState<State2> = mutableStateOf(State2.Empty)
    fun getState(): State2 = state.value

    private fun setState(state: State2) {
        this.state.value = state
    }

    sealed class State2 {
        /** Loading has not started */
        object Empty : State2()

        /** Currently loading */
        object Loading : State2()

        /** Loaded successfully */
        data class Success(
            val result: Bitmap,
        ) : State2()

        /** Load finish with error */
        data class Error(
            val e: FileFetchErrorCode,
        ) : State2()
    }

    override fun onAbandoned() {
        clearSubscription()
    }

    override fun onForgotten() {
        clearSubscription()
    }

    /**
     * The subscription stays non-null after a fetch ends, so only clearSubscription allows a new
     * fetch; a cache hit leaves it null.
     */
    override fun onRemembered() {
        // Already observed and subscription to the observable already exists
        if (subscription != null) return

        // An empty URL leaves the state at Empty and starts nothing.
        val imageUrl = imageRequest.imageUrl
        if (imageUrl.isNotEmpty()) {
            imageFetcher.imageCache.getOrElse(
                imageUrl,
                imageRequest.decodeOptions,
                { bitmap: Bitmap ->
                    // Cache hit
                    setState(State2.Success(bitmap))
                },
            ) {
                // Loading is set before subscribing, so it shows before the startWith progress
                // item reaches the main thread.
                setState(State2.Loading)
                subscription =
                    imageFetcher.fetchImage(
                        imageRequest,
                        FetchSubscriber(),
                    )
            }
        }
    }

    private fun clearSubscription() {
        // Nulling the field lets a later onRemembered start over.
        subscription?.unsubscribe()
        subscription = null
    }

    /**
     * Inner so it can write this holder's state; every progress item, including the initial -1f
     * one, maps to Loading.
     */
    private inner class FetchSubscriber : Subscriber<FileFetchResult<Bitmap>>() {
        override fun onNext(t: FileFetchResult<Bitmap>) {
            setState(
                when (t) {
                    is FileFetchResult.FileFetchProgress ->
                        State2.Loading
                    is FileFetchResult.FileFetchError -> State2.Error(t.errorCode)
                    is FileFetchResult.FileFetchSuccess -> State2.Success(t.file)
                },
            )
        }

        override fun onCompleted() {
            // no-op
        }

        /**
         * A null error falls through to UNKNOWN, and the disk-specific cases come before
         * CacheException, so if they extend it they keep their own codes.
         */
        override fun onError(e: Throwable?) {
            if (e != null) {
                Lumber.logger.d(e)
            }
            val code =
                when (e) {
                    is NetworkException,
                    is ContentLengthAndFileSizeMisMatch,
                    ->
                        FileFetchErrorCode.NETWORK_ERROR
                    is DiskCacheNotAvailable -> FileFetchErrorCode.DISK_NOT_AVAILABLE
                    is DiskOutOfSpace -> FileFetchErrorCode.DISK_OUT_OF_SPACE
                    is CacheException -> FileFetchErrorCode.DISK_ISSUE
                    is OutOfMemoryError -> FileFetchErrorCode.NOT_ENOUGH_CONTIGUOUS_SPACE
                    else -> FileFetchErrorCode.UNKNOWN
                }
            setState(
                State2.Error(code),
            )
        }
    }
}
