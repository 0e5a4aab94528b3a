/*
 * Enqueues a single CacheWarmerWorker run that waits for a network connection. Because the work
 * uses a fixed unique name with KEEP, calls made while a run is pending or running add nothing.
 */
package app.work2

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.work.worker.CacheWarmerWorker
import net.cydalio.logger.Lumber
import app.work.CacheWarmer

class CacheWarmerScheduler(
    private val appContext: AppContext
) : CacheWarmer {
    override fun enqueue() {
        // CONNECTED accepts any working network, metered or not.
        val constraints = Constraints
            .Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequestBuilder<CacheWarmerWorker>().apply {
            // Asks for expedited execution. If the app has no expedited quota left, the request
            // runs as ordinary work instead of being rejected.
            setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            setConstraints(constraints)
        }.build()
        WorkManager
            .getInstance(appContext.appContext)
            .apply {
                beginUniqueWork(
                    WORKER_NAME,
                    ExistingWorkPolicy.KEEP,
                    request
                ).enqueue()
            }

        Lumber.d("enqueue cache warmer worker")
    }

    companion object {
        private const val WORKER_NAME = "cache_warmer_worker_name"
    }
}
