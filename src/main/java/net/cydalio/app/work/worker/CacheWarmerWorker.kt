/*
 * Runs the project cache warm-up as a long-running foreground job. It first tries to promote
 * itself to a foreground service with an ongoing notification. It then builds a fresh CacheWarmer
 * from the base class dependencies and runs it. The attempt count goes with the call, and the
 * warmer's outcome becomes the WorkManager result. WorkManager also calls getForegroundInfo to get
 * the same notification info when it needs it.
 */
package net.cydalio.app.work.worker

import android.app.Notification
import android.content.Context
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.ui.FeatureFlags
import app.navigation.ProjectEntityStackBuilder
import net.cydalio.app.R
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import net.cydalio.app.networking.FileDownloader
import net.cydalio.app.networking.PlanTextDownloader
import net.cydalio.logger.Lumber
import app.cache.impl.SheetInfoCacheWriter
import app.sync2.CacheWarmer
import app.sync2.ParallelismPolicy
import app.sync2.ZipTileUnzipper

class CacheWarmerWorker(context: Context, params: WorkerParameters) :
    BaseCoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        try {
            // Must be called before the long download work starts so the process is kept alive as
            // a foreground service.
            setForeground(createForegroundInfo())
        } catch (e: IllegalStateException) {
            // When promotion is refused the error is only logged and warming still runs as
            // ordinary background work.
            Lumber.logger.log("CacheWarmerWorker doWork $e")
        }
        // A new warmer is built on every run, so no warmer state carries over between attempts.
        val cacheWarmer = CacheWarmer(
            daosProvider = daosProvider,
            twoLevelCache = twoLevelCache,
            okHttpClient = okHttpClient,
            currentUserManager = sessionUserStore,
            fileDownloader = FileDownloader(),
            planTextContentDownloader = PlanTextDownloader(),
            projectInitialSyncTracker = coreComponent.locationProvider,
            projectSyncStateTracker = coreComponent.uploadQueue,
            tilesUnzipper = ZipTileUnzipper(),
            cacheWarmerRunChecker = coreComponent.retryPolicy,
            eventBus = eventBus,
            moshi = moshi,
            fileCachedListener = SheetInfoCacheWriter(daosProvider.cachedSheetInfoDao),
            stateListener = syncStatusListener,
            concurrentDownloadEstimator = ParallelismPolicy(
                coreComponent.searchIndex, networkInformation
            ),
            fwDispatchers = dispatcherProvider
        )
        // The attempt number is passed so the warmer can factor in how many times this job has
        // already run.
        return cacheWarmer.execute(this.runAttemptCount).toListenableResult()
    }

    /**
     * Workers marked as going to the foreground must implement this method to provide the
     * [ForegroundInfo].
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val notification = buildNotification()
        return buildForegroundInfo(notification)
    }

    /**
     * The data sync service type is only given on API 29 and above; older versions get the
     * two-argument form, which has no type.
     */
    private fun buildForegroundInfo(notification: Notification) =
        if (FeatureFlags.isAtLeastApi29) {
            // Both branches use the same notification id, so repeated calls update one
            // notification rather than posting another.
            ForegroundInfo(
                1234,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                1234,
                notification
            )
        }

    private fun buildNotification(): Notification {
        val title = applicationContext.getString(R.string.fw_project_sync_notification_title)
        // On API 26+ the sync_channel_id channel must already exist for this notification to be
        // shown. Ongoing keeps it from being swiped away, and tapping it opens the pending intent
        // from ProjectEntityStackBuilder.
        return NotificationCompat.Builder(applicationContext, "sync_channel_id")
            .setContentTitle(title)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setOngoing(true)
            .setContentIntent(ProjectEntityStackBuilder.CREATOR.createPendingIntent(appContext))
            .build()
    }
}
