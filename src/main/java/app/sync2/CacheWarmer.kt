/*
 * Works through a queue of pending files in batches and stores each file in a two-level cache,
 * reporting the sync status as it goes. execute reports EXECUTING, then runWithRetries repeats
 * passes until one of them returns a WorkResult. Each pass checks the user and asks CacheQuery
 * what to do, then loads a batch from the DAO and caches its files concurrently. Each file is
 * handled in one of three ways: it is fetched as plan text, recognised as already cached, or
 * dropped as stale before a plain or tiled download. Every cached entry is removed from the queue,
 * and the two project trackers are updated before and after its work.
 */
package app.sync2

import com.squareup.moshi.Moshi
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import net.cydalio.app.cache.CacheDirectory
import app.cache.FileCacheSyncManager
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CouldNotUnzipTiles
import app.coroutines.DispatcherProvider
import app.events.EventBus
import app.events.messages.FileCachedEvent
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.lib.CacheDirectoryMapper
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.WorkResult
import net.cydalio.app.networking.PlanTextDownloader
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.lib.NetworkSyncStatus
import app.network.SyncStatusListener
import app.util.CacheKeys as FileNameExtractor
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.FileToBeCachedDao.Filter
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeCached
import net.cydalio.models.Sheet
import net.cydalio.models.lib.TilesPackageInfo
import okhttp3.OkHttpClient
import java.util.UUID

internal class CacheWarmer(
    private val daosProvider: DaosProvider,
    private val twoLevelCache: TwoLevelCache,
    private val okHttpClient: OkHttpClient,
    private val currentUserManager: CurrentUserManager,
    private val fileDownloader: TileDownloader,
    private val planTextContentDownloader: PlanTextDownloader,
    private val projectInitialSyncTracker: FileCacheSyncManager,
    private val projectSyncStateTracker: ProjectSyncManager,
    private val tilesUnzipper: TileZipUnzipper,
    private val cacheWarmerRunChecker: CacheQuery,
    private val eventBus: EventBus,
    private val moshi: Moshi,
    private val fileCachedListener: FileCachedListener,
    private val stateListener: SyncStatusListener,
    private val concurrentDownloadEstimator: CountProvider,
    private val fwDispatchers: DispatcherProvider
) {

    /**
     * Called from markCached before the entry is deleted from the queue and before FileCachedEvent
     * is posted.
     */
    interface FileCachedListener {
        fun onFileCached(fileToBeCached: FileToBeCached)
    }

    /**
     * Returns whatever runWithRetries returns. The EXECUTING status is later replaced by the
     * status that succeed, retryWithIssues or failWithIssues reports.
     */
    suspend fun execute(runAttemptCount: Int) = withContext(fwDispatchers.defaultDispatcher()) {
        stateListener.onSyncStatusChanged(
            NetworkSyncStatus.ForCacheUpdate(NetworkSyncStatus.State.EXECUTING)
        )
        runWithRetries(runAttemptCount)
    }

    /**
     * A runAttemptCount above 100 fails at once without any work. Each loop pass handles one
     * batch, and a null result means another batch should be loaded. If the coroutine is no longer
     * active, the loop exits and returns SUCCESS without reporting a status. Any exception that
     * escapes a pass is logged and becomes FAILURE.
     */
    private suspend fun runWithRetries(runAttemptCount: Int): WorkResult {
        if (runAttemptCount > 100) {
            return failWithIssues()
        }
        return try {
            while (coroutineContext.isActive) {
                val result = runWithUser()
                if (result != null) {
                    return result
                }
            }
            WorkResult.SUCCESS
        } catch (e: Exception) {
            Lumber.d(e)
            failWithIssues()
        }
    }

    private suspend fun runWithUser(): WorkResult? {
        // With no user, or a user who is not signed in, the pass reports EXECUTED and returns
        // SUCCESS, which ends the loop.
        val userId = currentUserManager.getUser()?.id ?: return succeed()
        if (!currentUserManager.isSignedIn()) {
            return succeed()
        }
        val filter = cacheWarmerRunChecker.resolveCacheAction(userId)

        // NetworkDown ends the loop with RETRY, and Cache carries the DAO filter for this batch.
        return when (filter) {
            is CacheQuery.CacheAction.NetworkDown -> {
                retryWithIssues()
            }
            is CacheQuery.CacheAction.Cache -> {
                processPending(filter)
            }
        }
    }

    private suspend fun processPending(runCheckResult: CacheQuery.CacheAction.Cache): WorkResult? {
        // The count sets the batch size, so it also sets how many files are downloaded at once.
        val limit = concurrentDownloadEstimator.count()
        val filter = runCheckResult.filter
        val filesToBeCached = filesToBeCachedDao.findTopFilesToBeCached(filter, limit)
        // An empty queue is the normal way for the loop to finish. The initial sync is started
        // with the same filter, every project is marked executed, and SUCCESS is returned.
        if (filesToBeCached.isEmpty()) {
            projectInitialSyncTracker.startSync(filter)
            projectSyncStateTracker.markAllExecuted()
            return succeed()
        }
        return try {
            // Each file gets its own async child that runs cacheSafely. A NetworkException from
            // any child is rethrown by awaitAll and becomes RETRY, and any other exception
            // propagates to runWithRetries.
            supervisorScope {
                filesToBeCached.map {
                    async {
                        cacheSafely(it, filter)
                    }
                }.awaitAll()
            }
            // Null tells runWithRetries to load the next batch, because the deleted and postponed
            // entries should no longer be at the top.
            null
        } catch (e: NetworkException) {
            Lumber.d(e)
            retryWithIssues()
        }
    }

    private fun cacheSafely(
        fileToBeCached: FileToBeCached,
        filter: Filter
    ) {
        // Before any download, the file's project is marked EXECUTING in both trackers.
        runCatching {
            fileToBeCached.projectId?.let {
                val status = NetworkSyncStatus.State.EXECUTING
                val networkSyncState = NetworkSyncStatus.ForCacheUpdate(status)
                val remote = networkSyncState.state
                projectInitialSyncTracker.applyProjectState(it, remote, filter)
                projectSyncStateTracker.setStatus(it, remote)
            }
            cacheFile(fileToBeCached, filter)
        }.onFailure {
            // A size mismatch or an unzip failure costs only this entry, which is postponed or
            // deleted, and its siblings continue. Every other failure is rethrown.
            when (it) {
                is ContentLengthAndFileSizeMisMatch -> {
                    Lumber.j(it)
                    filesToBeCachedDao.postponeOrDelete(fileToBeCached)
                }
                is CouldNotUnzipTiles -> {
                    Lumber.j(it)
                    filesToBeCachedDao.postponeOrDelete(fileToBeCached)
                }
                else -> {
                    throw it
                }
            }
        }
    }

    /**
     * retryWithIssues and failWithIssues both report EXPERIENCING_ISSUES and differ only in the
     * WorkResult they return.
     */
    private fun retryWithIssues() = run {
        val newState = NetworkSyncStatus.State.EXPERIENCING_ISSUES
        val status = NetworkSyncStatus.ForCacheUpdate(newState)
        stateListener.onSyncStatusChanged(status)
        WorkResult.RETRY
    }

    private fun failWithIssues() = run {
        val newState = NetworkSyncStatus.State.EXPERIENCING_ISSUES
        val status = NetworkSyncStatus.ForCacheUpdate(newState)
        stateListener.onSyncStatusChanged(status)
        WorkResult.FAILURE
    }

    private fun succeed() = run {
        val newState = NetworkSyncStatus.State.EXECUTED
        val status = NetworkSyncStatus.ForCacheUpdate(newState)
        stateListener.onSyncStatusChanged(status)
        WorkResult.SUCCESS
    }

    private fun cacheFile(
        fileToBeCached: FileToBeCached,
        filter: Filter
    ) {
        val sheetInfo = fileToBeCached.sheetInfo
        val tilesPackageInfo: TilesPackageInfo? = sheetInfo?.tilesPackageInfo
        val cacheDirectory: net.cydalio.models.lib.CacheDirectory = fileToBeCached.cacheDirectory
        val fileUrl = fileToBeCached.downloadFileUrl

        val isTextContent = sheetInfo?.isTextContent ?: false
        // Text content skips the existence and freshness checks. If the project id or the sheet id
        // is null, the entry falls through to the normal file path.
        if (isTextContent) {
            val sheetProjectId = fileToBeCached.projectId
            val id = sheetInfo?.sheetId
            if (sheetProjectId != null && id != null) {
                downloadPlanText(fileUrl, sheetProjectId, id)
                markCached(fileToBeCached, filter)
                return
            }
        }

        val directory = CacheDirectoryMapper.map(cacheDirectory)
        // A tiled sheet counts as cached only when every tile exists. Any other file is checked by
        // the key of its own URL.
        val cached = when (tilesPackageInfo) {
            null -> isUrlCached(fileUrl, directory)
            else -> allTilesCached(tilesPackageInfo, directory)
        }

        if (cached) {
            markCached(fileToBeCached, filter)
            return
        }

        // The threshold is looked up only for sheets that have a project with a max fresh count.
        val maxFreshSheetsCount = if (sheetInfo != null && fileToBeCached.projectId != null) {
            daosProvider.projectDao.findMaxFreshSheetsCountFor(fileToBeCached.projectId!!)
        } else null

        val oldSheetVersionThreshold = if (sheetInfo != null && maxFreshSheetsCount != null) {
            daosProvider.sheetDao.findOldSheetVersionThresholdFor(
                sheetInfo.floorplanId, maxFreshSheetsCount
            )
        } else null

        // An entry is fresh if any input is missing or if its version is above the threshold. For
        // example, with a threshold of 4, sheetVersion 5 is downloaded. sheetVersion 4 is deleted
        // from the queue without a download, without a listener call and without an event.
        val fresh = maxFreshSheetsCount == null || oldSheetVersionThreshold == null ||
            sheetInfo == null || fileToBeCached.projectId == null || sheetInfo.sheetVersion > oldSheetVersionThreshold

        if (!fresh) {
            filesToBeCachedDao.delete(fileToBeCached)
            return
        }

        when (tilesPackageInfo) {
            null -> downloadFile(fileUrl, directory)
            else -> downloadTiles(fileUrl, directory, tilesPackageInfo)
        }
        markCached(fileToBeCached, filter)
    }

    /**
     * The cache file name is derived from the URL, so it is the same key that isUrlCached looks up
     * later.
     */
    private fun downloadFile(
        fileUrl: String,
        cacheDirectory: CacheDirectory
    ) {
        val cacheKey = CacheKeys.cacheKeyFor(fileUrl)
        fileDownloader.downloadFile(
            urlString = fileUrl,
            cacheFileName = cacheKey,
            httpClient = okHttpClient,
            twoLevelCache = twoLevelCache,
            cacheDirectory = cacheDirectory
        )
    }

    /**
     * Plan text is always written to EPHEMERAL, whatever the entry's cacheDirectory says. The
     * downloader also receives planTextDao and moshi.
     */
    private fun downloadPlanText(
        fileUrl: String,
        projectId: UUID,
        sheetId: UUID,
    ) {
        val cacheKey = CacheKeys.cacheKeyFor(fileUrl)
        planTextContentDownloader.downloadPlanText(
            urlString = fileUrl,
            projectId = projectId,
            sheetId = sheetId,
            cacheFileName = cacheKey,
            httpClient = okHttpClient,
            twoLevelCache = twoLevelCache,
            cacheDirectory = CacheDirectory.EPHEMERAL,
            planTextDao = daosProvider.planTextDao,
            moshi = moshi
        )
    }

    /**
     * The zip is downloaded into EPHEMERAL under the key of the package URL. It is then unzipped
     * into the target directory using tilesBaseUrl, so the tiles get the keys that allTilesCached
     * checks.
     */
    private fun downloadTiles(
        tilesPackageUrl: String,
        cacheDirectory: CacheDirectory,
        tilesPackageInfo: TilesPackageInfo
    ) {
        val cacheKey = CacheKeys.cacheKeyFor(tilesPackageUrl)
        val ephemeralCacheDir = CacheDirectory.EPHEMERAL
        try {
            fileDownloader.downloadFile(
                urlString = tilesPackageUrl,
                cacheFileName = cacheKey,
                httpClient = okHttpClient,
                twoLevelCache = twoLevelCache,
                cacheDirectory = ephemeralCacheDir
            )
            val stream = twoLevelCache.openStream(cacheKey, ephemeralCacheDir)
            // A missing stream is thrown as CouldNotUnzipTiles, which cacheSafely turns into
            // postponeOrDelete.
            if (stream == null) {
                throw CouldNotUnzipTiles("Tiles package zip file couldn't be found on disk!! Why?")
            } else {
                val tilesBaseUrl = tilesPackageInfo.tilesBaseUrl
                tilesUnzipper.unzip(stream, cacheDirectory, tilesBaseUrl, twoLevelCache)
            }
        } finally {
            // The zip is deleted whether the unzip succeeded or threw.
            twoLevelCache.delete(cacheKey, ephemeralCacheDir)
        }
    }

    /**
     * The order of steps is listener, queue deletion, EXECUTED for both project trackers, then the
     * event on the bus.
     */
    private fun markCached(
        fileToBeCached: FileToBeCached,
        filter: Filter
    ) {
        fileCachedListener.onFileCached(fileToBeCached)
        filesToBeCachedDao.delete(fileToBeCached)

        fileToBeCached.projectId?.let {
            val newState = NetworkSyncStatus.State.EXECUTED
            val status = NetworkSyncStatus.ForCacheUpdate(newState)
            val remote = status.state
            projectInitialSyncTracker.applyProjectState(it, remote, filter)
            projectSyncStateTracker.setStatus(it, remote)
        }

        eventBus.post(FileCachedEvent(fileToBeCached))
    }

    /**
     * Checks one key per column and row and stops at the first missing tile. For example, 3
     * columns and 2 rows take at most 6 checks. A count of zero in either direction returns true
     * without any check.
     */
    private fun allTilesCached(
        tilesPackageInfo: TilesPackageInfo,
        cacheDirectory: CacheDirectory
    ): Boolean {
        val baseTilesUrl = tilesPackageInfo.tilesBaseUrl
        repeat(tilesPackageInfo.tilesColumnCount) { columnIndex ->
            repeat(tilesPackageInfo.tilesRowCount) { rowIndex ->
                val genericUrlString = Sheet.computeTileUrlStringFor(
                    baseTilesUrl,
                    rowIndex,
                    columnIndex
                )
                val cacheKey = CacheKeys.cacheKeyFor(genericUrlString)
                if (!twoLevelCache.exists(cacheKey, cacheDirectory)) {
                    return false
                }
            }
        }
        return true
    }

    private fun isUrlCached(
        fileUrl: String,
        cacheDirectory: CacheDirectory
    ) = twoLevelCache.exists(CacheKeys.cacheKeyFor(fileUrl), cacheDirectory)

    /**
     * The getter reads the DAO from the provider on each access.
     */
    private val filesToBeCachedDao get() = daosProvider.fileToBeCachedDao

    /**
     * The companion is named CacheKeys, which hides app.util.CacheKeys inside the class. That
     * utility is therefore imported under the alias FileNameExtractor.
     */
    companion object CacheKeys {

        private fun cacheKeyFor(url: String) = FileNameExtractor.extractFileName(url)
    }
}
