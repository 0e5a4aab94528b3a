/*
 * Downloads a file from a URL into the cache while a progress dialog is shown, then opens it
 * through a launch target that the caller's callback builds. openFile keys each request by URL,
 * cache file name and directory, and keeps running downloads in activeFetches. A second request
 * for the same key joins the running download instead of starting another. Each download's
 * MulticastSubscriber passes every result to one OpenFileSubscriber per request. On success, each
 * of those subscribers starts the activity, or reports an error with a toast, and then dismisses
 * its own dialog.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.CacheKeys
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.logger.Lumber
import okhttp3.OkHttpClient
import rx.Observable
import rx.Single
import rx.Subscriber
import rx.functions.Action0

object FileOpener {
    /**
     * Returns the object itself, so callers can reach it through an instance accessor.
     */
    val instance: FileOpener get() = this

    /**
     * createSource runs on the file-load scheduler and turns the cached file into a LaunchTarget.
     * onActivityReady receives the activity when startActivity finds no handler for the intent.
     */
    interface OpenFileCallback {
        fun createSource(fileName: String, cacheDir: CacheDirectory): Single.OnSubscribe<LaunchTarget>

        fun onActivityReady(activity: Activity)
    }

    /**
     * Data-class equality over all three fields is what lets openFile calls for the same URL,
     * cache name and directory share one entry in activeFetches.
     */
    private data class Key(private val urlString: String,
                           private val cacheFileName: String,
                           private val cacheDirectory: CacheDirectory)


    private data class SubscriptionValue(val subscriber: MulticastSubscriber,
                                         val onSubscribe: FileDownloadJob)

    /**
     * Has no memory tier and stores nothing. A disk hit only reports Unit when twoLevelCache
     * already holds the file, so a success means the file is present, and createSource reads it
     * later.
     */
    private class FileDownloadJob(fileUrl: String,
                                  cacheFileName: String,
                                  cacheDirectory: CacheDirectory,
                                  okHttpClient: OkHttpClient,
                                  twoLevelCache: TwoLevelCache):
        CachedFileFetcher<Unit>(fileUrl, cacheFileName, cacheDirectory, twoLevelCache, true, okHttpClient) {
        override fun readFromMemoryCache() = null

        override fun readFromDiskCache() = if (twoLevelCache.exists(cacheFileName, cacheDirectory)) { Unit } else { null }

        override fun storeFile(file: Unit) { }
    }

    /**
     * Forwards each event to its handlers in the order they were added. A handler added after an
     * event was delivered does not receive that event.
     */
    private class MulticastSubscriber: Subscriber<FileFetchResult<Unit>>() {
        private val handlers = ArrayList<OpenFileSubscriber>()

        fun addHandler(handler: OpenFileSubscriber) {
            handlers.add(handler)
        }

        override fun onNext(t: FileFetchResult<Unit>) {
            for (handler in handlers) {
                handler.onNext(t)
            }
        }

        override fun onCompleted() {
            for (handler in handlers) {
                handler.onCompleted()
            }
        }

        override fun onError(e: Throwable) {
            for (handler in handlers) {
                handler.onError(e)
            }
        }
    }

    /**
     * One instance is made per openFile call. Once its dialog is dismissed, active is false and
     * results and errors are ignored, but onCompleted still runs the dismiss action.
     */
    private class OpenFileSubscriber(
        private val cacheFileName: String,
        private val cacheDirectory: CacheDirectory,
        private val dismissAction: DismissFragmentAction,
        private val schedulers: RxSchedulers,
        private val toaster: Toaster,
        private val callback: OpenFileCallback): Subscriber<FileFetchResult<Unit>>() {

        /**
         * Starts as the caller's reference and is replaced by the dialog's activityCallback, so a
         * launch uses the activity the dialog is currently attached to.
         */
        var activityRef: WeakReference<Activity?> = WeakReference(null)
        var active = true

        override fun onNext(t: FileFetchResult<Unit>) {
            if (active) {
                // Progress events do nothing here, because the dialog gets progress from the
                // listener attached to the network client.
                when (t) {
                    is FileFetchResult.FileFetchProgress -> {
                    }
                    is FileFetchResult.FileFetchSuccess -> openDownloadedFile()
                    is FileFetchResult.FileFetchError -> showFetchError(t.errorCode)
                }
            }
        }

        override fun onCompleted() {
            dismissAction.call()
        }

        override fun onError(e: Throwable) {
            if (active) {
                // The first matching branch wins, so DiskCacheNotAvailable and DiskOutOfSpace are
                // tested before CacheException. For example, a NetworkException gives
                // NETWORK_ERROR, and any unmatched throwable gives UNKNOWN.
                val errorCode = when (e) {
                    is NetworkException, is ContentLengthAndFileSizeMisMatch -> FileFetchErrorCode.NETWORK_ERROR
                    is DiskCacheNotAvailable -> FileFetchErrorCode.DISK_NOT_AVAILABLE
                    is DiskOutOfSpace -> FileFetchErrorCode.DISK_OUT_OF_SPACE
                    is CacheException -> FileFetchErrorCode.DISK_ISSUE
                    is OutOfMemoryError -> FileFetchErrorCode.NOT_ENOUGH_CONTIGUOUS_SPACE
                    else -> FileFetchErrorCode.UNKNOWN
                }
                Lumber.logMessage("Failed to open file, error code: ${errorCode.name} exception: $e")

                showFetchError(errorCode)

                //release download progress dialog
                dismissAction.call()
            }
        }

        private fun showFetchError(errorCode: FileFetchErrorCode) {
            // Only three codes have their own message. DISK_ISSUE, NOT_ENOUGH_CONTIGUOUS_SPACE and
            // UNKNOWN all show the try-again-later text.
            val resId: Int = when (errorCode) {
                FileFetchErrorCode.NETWORK_ERROR -> R.string.fw_could_not_download_file_network_error
                FileFetchErrorCode.DISK_NOT_AVAILABLE -> R.string.fw_disk_cache_not_available
                FileFetchErrorCode.DISK_OUT_OF_SPACE -> R.string.fw_disk_out_of_space
                else -> R.string.fw_try_again_later
            }
            toaster.showShortMessageById(resId)
        }

        private fun openDownloadedFile() {
            try {
                // The launch target is built off the main thread and started on it. The outer
                // catch handles exceptions thrown while setting this up, and the error lambda
                // handles failures of the Single itself. Both end in the same toast.
                Single.create(callback.createSource(cacheFileName, cacheDirectory))
                    .subscribeOn(schedulers.fileLoadScheduler())
                    .observeOn(schedulers.mainThreadScheduler())
                    .subscribe({ sourceIntent: LaunchTarget ->
                        when (sourceIntent) {
                            is LaunchTarget.IntentOnly -> {
                                // The activity is held weakly. If it has been collected, nothing
                                // is launched and no message is shown.
                                val activity = activityRef.get()
                                if (activity != null) {
                                    try {
                                        activity.startActivity(sourceIntent.intent)
                                    } catch (e: ActivityNotFoundException) {
                                        // When no activity can handle the intent, the callback
                                        // gets the current activity so it can respond.
                                        callback.onActivityReady(activity)
                                    }
                                }
                            }
                            is LaunchTarget.IntentWithRequestCode -> {
                                // The controller is held weakly by the launch target. If it is
                                // gone, the result-returning launch is skipped silently.
                                val controller = sourceIntent.controller.get()
                                if (controller != null) controller.startActivityForResult(sourceIntent.intent, sourceIntent.requestCode)
                            }
                        }
                    }, { error: Throwable ->
                        Lumber.logMessage("Failed to open downloaded file: $error")
                        toaster.showShortMessageById(R.string.fw_try_again_later)
                    })
            } catch (e: Exception) {
                Lumber.logException(e)
                toaster.showShortMessageById(R.string.fw_try_again_later)
            }
        }
    }


    /**
     * Dismisses the dialog if it is still referenced. An IllegalStateException with the
     * after-onSaveInstanceState message is logged and swallowed, and any other one is rethrown.
     */
    private class DismissFragmentAction(private val fragmentRef: WeakReference<DownloadProgressDialog?>): Action0 {

        override fun call() {
            try {
                fragmentRef.get()?.dismiss()
            } catch (e: IllegalStateException) {
                if (e.message?.contains("Can not perform this action after onSaveInstanceState", true) == true) {
                    Lumber.logException(e)
                } else {
                    throw e
                }
            }
        }
    }

    /**
     * Holds at most one entry per Key, added after the download is subscribed and removed in
     * doOnTerminate. Later calls with that key join the running download instead of starting
     * another.
     */
    private val activeFetches = ConcurrentHashMap<Key, SubscriptionValue>()

    fun openFile(activityWr: WeakReference<Activity?>,
                 fileUrl: String,
                 cacheDirectory: CacheDirectory,
                 okHttpClient: OkHttpClient,
                 twoLevelCache: TwoLevelCache,
                 fileName: String?,
                 fwSchedulers: RxSchedulers,
                 toaster: Toaster,
                 callback: OpenFileCallback) {
        // The cache name comes from the URL alone, so the same URL always maps to the same cache
        // file and, within one directory, the same Key.
        val cacheFileName = CacheKeys.buildUrlFileName(fileUrl)

        val key = Key(fileUrl, cacheFileName, cacheDirectory)


        // newInstance returns the dialog together with the progress listener that is attached to
        // the download's network client below.
        val (fragment, listener) = DownloadProgressDialog.newInstance(fileName)

        val dismissAction = DismissFragmentAction(WeakReference(fragment))

        val subscriber = OpenFileSubscriber(cacheFileName, cacheDirectory, dismissAction,
                                            fwSchedulers, toaster, callback)
        subscriber.activityRef = activityWr

        // Dismissing this dialog stops only this request's subscriber. The shared download keeps
        // running for any other requests.
        fragment.dismissCallback = {
            subscriber.active = false
        }

        fragment.activityCallback = { activity ->
            subscriber.activityRef = WeakReference(activity)
        }

        val activity = activityWr.get()

        // Only a FragmentActivity supplies a fragment manager. With any other activity, or a
        // collected one, no dialog is shown and no download starts.
        val fragmentManager: FragmentManager? = if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else null

        if (fragmentManager != null) {
            try {
                // Running pending transactions at once attaches the dialog right away rather than
                // on a later pass.
                fragment.show(fragmentManager, null)

                //Run the show transaction immediately
                fragmentManager.executePendingTransactions()
            } catch (e: IllegalStateException) {
                // When state is already saved, the failure is logged and the download still goes
                // ahead without a visible dialog.
                if (e.message?.contains("Can not perform this action after onSaveInstanceState", true) == true) {
                    Lumber.logException(e)//Nothing to do if the fragment can't be properly shown.
                } else {
                    throw e
                }
            }

            val existingSubscription = activeFetches[key]

            val multicastSubscriber: MulticastSubscriber
            val onSubscribe: FileDownloadJob

            // Joining reuses the running job and its multicaster, so this call only adds its own
            // progress listener and result handler.
            if (existingSubscription != null) {
                multicastSubscriber = existingSubscription.subscriber
                onSubscribe = existingSubscription.onSubscribe
            } else {
                onSubscribe = FileDownloadJob(fileUrl, cacheFileName, cacheDirectory, okHttpClient,
                    twoLevelCache)

                multicastSubscriber = MulticastSubscriber()

                // The fetch runs on the file-load scheduler and delivers on the main thread.
                // Completion or error removes the key, so the next openFile for the same file
                // starts a new job, which then checks the disk cache first.
                Observable.create(onSubscribe)
                    .subscribeOn(fwSchedulers.fileLoadScheduler())
                    .observeOn(fwSchedulers.mainThreadScheduler())
                    .doOnTerminate { activeFetches.remove(key) }
                    .subscribe(multicastSubscriber)

                activeFetches[key] = SubscriptionValue(multicastSubscriber, onSubscribe)
            }

            // Every joined request attaches its own listener, so each dialog tracks progress of
            // the same shared download.
            onSubscribe.networkClient.addListener(listener)
            multicastSubscriber.addHandler(subscriber)
        }
    }
}
