/*
 * Watches a camera for newly taken photos, waits until each is processed, downloads it, and
 * reports progress and saved files to a weakly held listener. start reads the newest image URL and
 * the image count once. pollForNewImages then checks every second until the count changes, finds
 * the new files, passes them to downloadNewImages and starts the next poll with the updated state.
 * Downloading re-lists the camera every two seconds and moves each file's count in ProgressTracker
 * from processing to downloading to done. Blocking camera calls run on the background scheduler,
 * listener callbacks run on the main scheduler, and each subscription joins one composite that
 * start returns.
 */
package photocapture

import app.network.osc.OscCommands
import app.response.NullResponseException
import net.cydalio.osc.CameraOpRunner
import net.cydalio.osc.PhotoCaptureProgressionState
import net.cydalio.osc.PhotoCaptureProgressionState.DOWNLOADING_PHOTO
import net.cydalio.osc.PhotoCaptureProgressionState.PROCESSING_PHOTO
import net.cydalio.osc.PhotoCaptureProgressionState.TAKE_360_PHOTO
import net.cydalio.osc.network.models.FileInfo
import net.cydalio.osc.network.models.FileType
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

class CameraOpSubscriber(
    private val cameraApi: OscCommands,
    weakListener: WeakReference<CameraOpRunner.CameraOpListener<PhotoCaptureProgressionState>>,
    private val backgroundScheduler: Scheduler,
    private val mainThreadScheduler: Scheduler,
    private val onError: Action1<Throwable>
) {

    /**
     * Held weakly, so once the listener is collected get() returns null and progress and
     * saved-photo notifications are silently dropped.
     */
    private val cameraImagesRef = weakListener
    private val progressTracker = ProgressTracker()
    /**
     * Every chain, including each recursive poll, is added here, so unsubscribing the value
     * returned by start cancels the whole capture loop.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * An error goes to onError and ends that chain; since the next poll is only scheduled from
     * onNext, a failure also stops further polling.
     */
    private fun <T> onNextWithErrorHandling(observable: Observable<T>, onNext: (T) -> Unit) {
        val subscription = observable.subscribeOn(backgroundScheduler)
            .observeOn(mainThreadScheduler)
            .subscribe(onNext, onError)
        subscriptions.add(subscription)
    }

    /** Runs [op] for each item on the main thread, then continues on the background scheduler. */
    private fun <T> Observable<T>.doOnNextOnMainThread(op: (T) -> Unit): Observable<T> {
        return observeOn(mainThreadScheduler)
            .doOnNext { op(it) }
            .observeOn(backgroundScheduler)
    }

    /** Hold on to the camera state, we will use it to remember the last processed photo. */
    private data class CameraImagesState(val lastImageUrl: String?, val totalEntries: Int)

    private fun onInitialStateLoaded(initialState: CameraImagesState) {
        pollForNewImages(initialState)
    }


    /**
     * Each call adds one TAKE_360_PHOTO count that is never decremented. The tracker falls back to
     * that state once processing and downloading counts reach zero.
     */
    private fun pollForNewImages(prevState: CameraImagesState) {
        notifyProgress(progressTracker.incrementAndGetState(TAKE_360_PHOTO))

        val latestImagesFetcher = Observable.interval(
            POLL_LATEST_IMAGE_INTERVAL_MS,
            TimeUnit.MILLISECONDS
        ).map(LatestImageStateFetcher())
        // take(1) ends the interval at the first tick with a changed count. For example, with 10
        // before and ticks reading 10, 10, 12, the third tick passes and NewImagesFinder expects 2
        // new images.
        val result = latestImagesFetcher.filter { it.totalEntries != prevState.totalEntries }
            .take(1)
            .map(NewImagesFinder(prevState))

        // Downloading and the next poll run side by side; the next poll compares against the state
        // NewImagesFinder computed.
        onNextWithErrorHandling(result) { filesWithState ->
            downloadNewImages(filesWithState.files)
            pollForNewImages(filesWithState.cameraImagesState)
        }
    }

    private fun notifyProgress(progressionState: PhotoCaptureProgressionState) {
        cameraImagesRef.get()?.onProgress(progressionState)
    }

    private data class FilesWithCameraImagesState(val files: Set<FileInfo>, val cameraImagesState: CameraImagesState)

    private inner class NewImagesFinder(private val prevState: CameraImagesState) :
        Func1<CameraImagesState, FilesWithCameraImagesState> {
        override fun call(newState: CameraImagesState): FilesWithCameraImagesState {
            val estimatedNewImages = newState.totalEntries - prevState.totalEntries

            // The filter only rules out an unchanged count, so a count that dropped, for example
            // after a deletion, fails here and reaches onError.
            check(estimatedNewImages >= 1) { "estimatedNewImages cannot be < 1: $estimatedNewImages" }

            val newImages = HashSet<FileInfo>(estimatedNewImages)

            var offset = 0
            var updatedLastImageUrl = prevState.lastImageUrl

            // Pages of estimatedNewImages entries are read until the previous newest URL appears
            // or a page comes back empty. If lastImageUrl is null, only the empty page ends the
            // loop.
            paging@ while (true) {
                val fileInfoList = cameraApi.listFiles(
                    FileType.IMAGE,
                    offset, estimatedNewImages
                )

                if (fileInfoList == null) {
                    throw NullResponseException("NewImagesFinder oscEndpoint.listFiles response null")
                }

                for (fileInfo in fileInfoList.entries) {
                    // Reached the newest image known before this poll
                    if (fileInfo.fileUrl == prevState.lastImageUrl) {
                        break@paging
                    }

                    // The first collected entry is treated as the newest image and becomes the
                    // marker for the next poll.
                    if (newImages.isEmpty()) {
                        updatedLastImageUrl = fileInfo.fileUrl
                    }
                    newImages += fileInfo
                }
                if (fileInfoList.entries.isEmpty()) break

                offset += estimatedNewImages
            }

            // The new count is the previous count plus the images actually found, not
            // newState.totalEntries. For example, 10 plus 2 found gives 12.
            return FilesWithCameraImagesState(
                newImages, CameraImagesState(
                    updatedLastImageUrl, prevState.totalEntries + newImages.size
                )
            )
        }
    }

    private class ProgressTracker {
        /**
         * One counter per progression state, at the slot given by indexOf.
         */
        private val counts = Array(PhotoCaptureProgressionState.values().size) { 0 }
        private val lock = Any()

        fun increment(progressionState: PhotoCaptureProgressionState, incrementBy: Int = 1) {
            synchronized(lock) {
                counts[indexOf(progressionState)] += incrementBy
            }
        }

        fun incrementAndGetState(progressionState: PhotoCaptureProgressionState, incrementBy: Int = 1): PhotoCaptureProgressionState {
            increment(progressionState, incrementBy)
            return currentState()
        }

        /**
         * Downloading outranks processing, which outranks taking a photo, so any pending download
         * decides the reported state.
         */
        fun currentState(): PhotoCaptureProgressionState {
            synchronized(lock) {
                return when {
                    counts[indexOf(DOWNLOADING_PHOTO)] > 0 -> DOWNLOADING_PHOTO
                    counts[indexOf(PROCESSING_PHOTO)] > 0 -> PROCESSING_PHOTO
                    else -> TAKE_360_PHOTO
                }
            }
        }

        fun decrement(state: PhotoCaptureProgressionState) {
            synchronized(lock) {
                counts[indexOf(state)]--
            }
        }

        fun decrementAndGetState(state: PhotoCaptureProgressionState): PhotoCaptureProgressionState {
            decrement(state)
            return currentState()
        }

        companion object {
            /**
             * The when is exhaustive, so adding a progression state fails to compile until it gets
             * an index here.
             */
            private fun indexOf(state: PhotoCaptureProgressionState) = when (state) {
                TAKE_360_PHOTO -> 0
                PROCESSING_PHOTO -> 1
                DOWNLOADING_PHOTO -> 2
            }
        }
    }

    private fun downloadNewImages(newImages: Set<FileInfo>) {
        // Each new image counts as processing until it is emitted for download.
        notifyProgress(progressTracker.incrementAndGetState(PROCESSING_PHOTO, newImages.size))

        // Every tick re-lists the camera. takeUntil ends the interval after a tick that matched
        // every new image, and distinct lets each file through only once across ticks. For
        // example, with three images, tick one yields A and tick two yields A, B and C, so only B
        // and C pass the second time.
        val observable = Observable.interval(DOWNLOAD_IMAGE_POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)
            .map(MatchingImagesFetcher(newImages))
            .takeUntil { it.size == newImages.size }
            .flatMap { Observable.from(it) }.distinct()
            .doOnNextOnMainThread {
                // Moves one image from processing to downloading before the blocking download
                // starts on the background scheduler.
                progressTracker.decrement(PROCESSING_PHOTO)
                progressTracker.increment(DOWNLOADING_PHOTO)
                notifyProgress(progressTracker.currentState())
            }
            .map { file -> cameraApi.downloadFile(file.fileUrl) }
            .doOnNextOnMainThread {
                notifyProgress(progressTracker.decrementAndGetState(DOWNLOADING_PHOTO))
            }

        onNextWithErrorHandling(observable) {
            // A null download result is not reported, although its counts were already updated.
            if (it != null) cameraImagesRef.get()?.onPhotoSaved(it)
        }
    }

    /**
     * Serves both as the one-shot Single source used by start and as the per-tick mapper, which
     * ignores the tick value.
     */
    private inner class LatestImageStateFetcher : Single.OnSubscribe<CameraImagesState>, Func1<Any?, CameraImagesState> {

        /**
         * Get the last taken photo info
         * @return Last photo Camera state.
         */
        private fun fetchLatestState(): CameraImagesState {
            val result = cameraApi.listFiles(
                FileType.IMAGE,
                0, 1
            ) ?: throw NullResponseException("getFileInfoState oscEndpoint.listFiles response null")

            // latestImageUrl is null when the camera holds no images.
            val latestImageUrl = result.entries.firstOrNull()?.fileUrl
            return CameraImagesState(latestImageUrl, result.totalEntries)
        }

        override fun call(t: Any?): CameraImagesState {
            return fetchLatestState()
        }

        override fun call(t: SingleSubscriber<in CameraImagesState>) {
            if (!t.isUnsubscribed) {
                t.onSuccess(fetchLatestState())
            }
        }
    }

    /**
     * Pages through the listing in steps of images.size and keeps entries whose name matches a new
     * image. Only processed entries are returned, so unprocessed ones are retried on a later tick.
     */
    private inner class MatchingImagesFetcher(private val images: Set<FileInfo>) : Func1<Any?, Set<FileInfo>> {
        override fun call(t: Any?): Set<FileInfo> {
            val processedImage = HashSet<FileInfo>(images.size)

            var offset = 0
            var limit = images.size

            while (processedImage.size != images.size) {
                val fileInfoResult = cameraApi.listFiles(FileType.IMAGE, offset, limit)
                    ?: throw NullResponseException("MatchingImagesFetcher oscEndpoint.listFiles response null")

                fileInfoResult.entries.forEach {
                    val matchingImage = images.firstOrNull { image -> image.name == it.name }
                    if (matchingImage != null) {
                        processedImage.add(it)
                    }
                }

                // An empty page before every image is matched means some new file vanished, and
                // this error ends the download chain.
                if (fileInfoResult.entries.isEmpty()) {
                    throw IllegalStateException("Some of the newly added Files were not found")
                }

                offset += limit
            }
            return processedImage.filter { it.isProcessed }.toHashSet()
        }
    }

    /**
     * Each call starts another independent capture loop in the same composite.
     */
    fun start(): Subscription {
        val subscription = Single.create(LatestImageStateFetcher())
            .subscribeOn(backgroundScheduler)
            .observeOn(mainThreadScheduler)
            .subscribe(this::onInitialStateLoaded, onError)
        subscriptions.add(subscription)
        return subscriptions
    }

    companion object {
        private const val POLL_LATEST_IMAGE_INTERVAL_MS = 1000L
        private const val DOWNLOAD_IMAGE_POLL_INTERVAL_MS = 2000L
    }
}
