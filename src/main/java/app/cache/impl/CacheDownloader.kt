package app.cache.impl

import app.coroutines.CoroutineLaunchers
import app.coroutines.DispatcherProvider
import app.sync2.TaskCallback
import app.sync2.TileDownloader
import app.util.CacheKeys as FileNameExtractor
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.CacheDirectoryMapper
import net.cydalio.app.networking.DownloadProgressForwarder
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.logger.Lumber
import net.cydalio.models.FileThatMayBeInCache
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * Downloads the required file and optional file concurrently.
 * - Tracks metadata (progress, listeners) in activeJobs.
 * - Writes FileThatMayBeInCache entries after downloads.
 */

object CacheDownloader {

    /**
     * Tracks metadata for ongoing downloads, keyed by (requiredUrl, cacheDirectory).
     * A new entry is added when enqueueDownload is called and removed when both downloads complete or an error occurs.
     */
    private val activeJobs = ConcurrentHashMap<Key, DownloadProgressTracker>()

    /**
     * Downloads two files (required and optional) concurrently in two separate coroutines
     * on a new scope using the default dispatcher; this method returns without waiting for them.
     * The two download jobs use the supervisor scope so that if any one of the tasks fails the other one is not cancelled.
     *
     * This method:
     * 1. Registers the download in activeJobs. If a download for the same key is already active,
     *    only its listener is replaced.
     * 2. Runs two concurrent tasks: one for required file and one for optional file.
     * 3. After downloads, writes FileThatMayBeInCache entries via the provided ftmcDao.
     *
     * Error handling:
     * - A failed required download is logged and reported to the listener as a failure.
     * - A failed optional download is only logged.
     * - FileThatMayBeInCache is only written for successfully downloaded files.
     *
     * @param fileDownloader The downloader that performs the downloads.
     * @param requiredFileUrl The URL of the required file.
     * @param optionalFileUrl The URL of the optional file. Can be null.
     * @param cacheDirectory The cache directory.
     * @param projectId The project ID.
     * @param okHttpClient The HTTP client for the two download jobs.
     * @param twoLevelCache The two-level cache to store results.
     * @param fwDispatchers The dispatcher provider for coroutine work.
     * @param ftmcDao The DAO to write FileThatMayBeInCache entries.
     * @param listener The task callback to be notified on completion.
     * @param idForLogging Optional identifier for logging.
     */

    fun enqueueDownload(
        fileDownloader: TileDownloader,
        requiredFileUrl: String,
        optionalFileUrl: String?,
        cacheDirectory: CacheDirectory,
        projectId: UUID,
        okHttpClient: OkHttpClient,
        twoLevelCache: TwoLevelCache,
        fwDispatchers: DispatcherProvider,
        ftmcDao: FileThatMayBeInCacheDao,
        listener: TaskCallback,
        idForLogging: String = ""
    ) {
        // Two enqueue calls with the same required URL and cache directory share one download,
        // whatever their optional URLs are.
        val key = Key(requiredFileUrl, cacheDirectory)

        val existingTracker: DownloadProgressTracker? = activeJobs[key]
        Lumber.logger.debug("cacheFilesKey $key")
        if (existingTracker != null) {
            // Update the listener to the latest one
            existingTracker.listener = WeakReference(listener)
            // The second caller's optional URL and other arguments are ignored here; only the
            // listener is taken over.
            Lumber.logger.debug("ActiveJobExists $key")
            return
        }
        val tracker = DownloadProgressTracker(requiredFileUrl, optionalFileUrl, listener = WeakReference(listener))
        // The check-then-put is not atomic; two callers racing with the same key can both miss the
        // lookup and start separate downloads, the later tracker replacing the earlier one in the
        // map.
        activeJobs[key] = tracker

        // Run both downloads under a supervisor scope on a new scope with the default dispatcher
        CoroutineScope(fwDispatchers.defaultDispatcher()).launch {
            // supervisorScope keeps a failed required download from cancelling the optional one;
            // the failure still surfaces from awaitAll below.
            supervisorScope {
                // Capacity 2 matches the at most two URLs, required then optional, that can be
                // recorded.
                val successfullyDownloadedUrls = ArrayList<String>(2)
                try {
                    val ForwarderForRequiredFile = DownloadProgressForwarder(requiredFileUrl)
                    ForwarderForRequiredFile.addListener(tracker)
                    // Define the required download task
                    val requiredJob = async {
                        downloadIfNotCached(
                            fileDownloader,
                            requiredFileUrl,
                            okHttpClient,
                            twoLevelCache,
                            cacheDirectory,
                            ForwarderForRequiredFile
                        )
                        // ArrayList is not thread-safe; with the default dispatcher both async
                        // blocks can add at the same moment, so this list relies on the two adds
                        // not overlapping.
                        successfullyDownloadedUrls.add(requiredFileUrl)
                        Lumber.logger.debug("requiredJobCompleted $requiredFileUrl")
                    }
                    // Define the optional download task
                    val optionalJob = async {
                        if (optionalFileUrl != null) {
                            // The optional download catches its own failure so awaitAll never
                            // throws for it and the required file's result alone decides success
                            // or failure.
                            try {
                                val ForwarderForOptionalFile = DownloadProgressForwarder(optionalFileUrl)
                                ForwarderForOptionalFile.addListener(tracker)

                                downloadIfNotCached(
                                    fileDownloader,
                                    optionalFileUrl,
                                    okHttpClient,
                                    twoLevelCache,
                                    cacheDirectory,
                                    ForwarderForOptionalFile
                                )

                                successfullyDownloadedUrls.add(optionalFileUrl)
                                Lumber.logger.debug("optionalJobCompleted $optionalFileUrl")
                            } catch (t: Throwable) {
                                Lumber.logger.error(
                                    t,
                                    "Downloading optionalUrl $idForLogging failed"
                                )
                            }
                        }
                    }

                    // Wait for both download jobs; a failed required download throws here
                    awaitAll(requiredJob, optionalJob)
                    // Both download jobs completed

                    notifyListenerInContext(key, Result.success(Unit), fwDispatchers)
                    Lumber.logger.debug("JobsCompleted Key: $key")
                } catch (t: Throwable) {
                    // An error occurred
                    notifyListenerInContext(key, Result.failure(t), fwDispatchers)
                    Lumber.logger.error(t, "Downloading failed for $idForLogging")
                } finally {
                    // Clean up: remove from activeJobs
                    activeJobs.remove(key)
                    // Write all successfully downloaded files in one batch operation
                    CoroutineLaunchers.launch(CoroutineScope(fwDispatchers.unconfined())) {
                        // Entries are built after both jobs end, so the list holds the required
                        // URL, the optional URL, both, or neither; an empty list yields an empty
                        // batch.
                        val ftmcEntries = successfullyDownloadedUrls.map { url ->
                            FileThatMayBeInCache(
                                cacheDirectory = CacheDirectoryMapper.toModel(cacheDirectory),
                                downloadFileUrl = url,
                                tilesPackageInfo = null,
                                projectId = projectId,
                                nextTryAfter = DateTime.now(),
                                numberOfTriesMade = 0
                            )
                        }
                        // Batch insert into FileThatMayBeInCache
                        ftmcDao.insertOrIgnore(ftmcEntries)

                    }
                }
            }
        }
    }

    fun cancelDownload(url: String, cacheDirectory: CacheDirectory) {
        val key = Key(url, cacheDirectory)
        val tracker = activeJobs[key] ?: return

        // Cancelling only drops the listener; the download keeps running, its entry stays in
        // activeJobs until it finishes, and its cache rows are still written.
        tracker.listener = null

    }

    fun addListener(url: String, cacheDirectory: CacheDirectory, listener: TaskCallback) {
        val key = Key(url, cacheDirectory)
        // Does nothing when no download for this key is active, so a listener added after
        // completion is never called.
        val tracker = activeJobs[key] ?: return
        tracker.listener = WeakReference(listener)

    }

    private fun downloadIfNotCached(
        fileDownloader: TileDownloader,
        urlString: String?,
        okHttpClient: OkHttpClient,
        twoLevelCache: TwoLevelCache,
        cacheDirectory: CacheDirectory,
        progressListenerForwarder: DownloadProgressForwarder
    ) {
        // A null URL is a no-op, so callers may pass an optional URL unchecked.
        if (urlString == null) return
        val fileName = FileNameExtractor.extractFileName(urlString)
        // Skip if the file is already cached
        if (!twoLevelCache.exists(fileName, cacheDirectory)) {

            fileDownloader.downloadFile(
                urlString,
                fileName,
                okHttpClient,
                twoLevelCache,
                cacheDirectory,
                progressListenerForwarder
            )
        }
    }

    private suspend fun notifyListenerInContext(
        key: Key,
        result: Result<Unit>,
        dispatchers: DispatcherProvider
    ) {
        // Listener lookup runs on the io dispatcher; the tracker is read from activeJobs, so the
        // listener set last by enqueueDownload or addListener is the one notified.
        withContext(dispatchers.io()) {
            val tracker = activeJobs[key] ?: return@withContext // Removed from map

            // The listener is held weakly, so a collected or cancelled listener simply receives
            // nothing and the download itself continues.
            val listener = tracker.listener?.get() ?: return@withContext // Listener cleared or collected
            listener.onComplete(result)
        }
    }

    /**
     * Data class equality makes two keys with equal URL and directory the same map entry.
     */
    private data class Key(val urlString: String, val cacheDirectory: CacheDirectory)

}
