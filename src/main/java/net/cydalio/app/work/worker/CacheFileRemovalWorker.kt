/*
 * Deletes cached files that were queued for removal and then drops their queue rows. A run first
 * gives up once the attempt count passes a limit. If the input holds a file name and directory, it
 * deletes that single file. Otherwise it loads every queued row recorded at the input timestamp
 * and deletes each one. A cache error on any file asks WorkManager to retry the whole job.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.exceptions.CacheException
import org.joda.time.DateTime
import app.work.data.WorkDataReaders.readCacheDirectory
import app.work.data.WorkDataReaders.readInt
import app.work.data.WorkDataReaders.readString

class CacheFileRemovalWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {
    override fun doWork(): Result {
        val maxBackoffAttempt =
            inputData.readInt("max_backoff_attempt_key", 50)

        // runAttemptCount starts at 0, so with the default limit of 50 the job can run 51 times
        // before it fails for good.
        if (runAttemptCount > maxBackoffAttempt) {
            return Result.failure()
        }

        // compatibility for old worker work
        deleteLegacyFile()?.let { return it }

        val timestamp = inputData.getLong("created_at_key", 0L)
        // A missing timestamp reads as 0 and cannot select any rows, so the job fails instead of
        // retrying.
        if (timestamp == 0L) {
            return Result.failure()
        }

        val dateTime = DateTime(timestamp)
        val fileToBeDeletedDao = daosProvider.fileToBeDeletedDao
        val objectsToDelete = fileToBeDeletedDao.findAllBy(dateTime)

        var result = Result.success()
        for (objectToDelete in objectsToDelete) {
            try {
                twoLevelCache.delete(
                    objectToDelete.fileName,
                    CacheDirectory.fromValue(objectToDelete.cacheDirectory.name)!!
                )
                // The row is removed only after its cache delete succeeds, so a failed file stays
                // queued and the retry finds only the leftovers.
                fileToBeDeletedDao.delete(objectToDelete)
            } catch (e: CacheException) {
                // The loop keeps going after a failure, so later files are still deleted; the
                // retry is returned once, after all rows were tried.
                result = Result.retry()
            }
        }

        return result
    }

    @Deprecated("Remove this after all users are on version after 3.12559")
    private fun deleteLegacyFile(): Result? {
        val fileName = inputData.readString("file_name_key")
        val directory = inputData.readCacheDirectory("file_cache_dir_key")
        if (fileName != null && directory != null) {
            try {
                twoLevelCache.delete(fileName, directory)
                return Result.success()
            } catch (e: CacheException) {
                return Result.retry()
            }
        }
        return null
    }
}
