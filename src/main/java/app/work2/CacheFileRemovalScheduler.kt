/*
 * Records cache files to delete in the database, then starts a removal worker for them. Both
 * public entry points go through enqueueRemoval and differ only in the prefix of the unique work
 * name. The insert runs on the db scheduler, and the worker is enqueued only after the insert
 * succeeds, so the rows exist before the work is queued. The same createdAt timestamp goes into
 * every row, into the work input and into the work name.
 */
package app.work2

import android.annotation.SuppressLint
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.work.worker.CacheFileRemovalWorker
import net.cydalio.db.daos.FilesToBeDeletedDao
import net.cydalio.models.FileToBeDeleted
import org.joda.time.DateTime
import rx.Single
import app.work.FileUploadQueue
import app.work.data.WorkDataBuilderExtensions.putIntValue

/**
 * Stores the files to delete in the database, then enqueues a [CacheFileRemovalWorker]
 * under a unique work name that ends with the creation time.
 */
class CacheFileRemovalScheduler(
    private val appContext: AppContext,
    private val fwSchedulers: RxSchedulers,
    private val filesToBeDeletedDao: FilesToBeDeletedDao
) : FileUploadQueue {

    /**
     * The Subscription returned by subscribe is not kept, so nothing here can unsubscribe from the
     * chain once it starts.
     */
    @SuppressLint("CheckResult")
    private fun enqueueRemoval(fileNames: List<String>, cacheDirectory: CacheDirectory, maxBackoffAttempt: Int, uniqueWorkName: String) {
        val createdAt = DateTime.now()
        // Every file in the list gets its own FileToBeDeleted row, and all of them share the one
        // createdAt value taken before the insert.
        Single.create<Unit> { sub ->
            filesToBeDeletedDao.insertOrReplace(
                fileNames.map { fileName ->
                    FileToBeDeleted(
                        cacheDirectory = net.cydalio.models.lib.CacheDirectory.valueOf(cacheDirectory.name),
                        fileName = fileName,
                        createdAt = createdAt
                    )
                }
            )

            sub.onSuccess(Unit)
        }
            .subscribeOn(fwSchedulers.dbScheduler())
            .observeOn(fwSchedulers.immediateScheduler())
            .subscribe {
                val maxBackoffAttemptKey = "max_backoff_attempt_key"
                val createdAtKey = "created_at_key"

                val request = OneTimeWorkRequestBuilder<CacheFileRemovalWorker>()
                    .apply {
                        val inputData = Data.Builder().putIntValue(
                            maxBackoffAttemptKey,
                            maxBackoffAttempt
                        ).putLong(
                            createdAtKey,
                            createdAt.millis
                        ).build()
                        setInputData(inputData)
                    }
                    .build()

                WorkManager.getInstance(appContext.appContext).beginUniqueWork(
                    uniqueWorkName + createdAt.toString(),
                    ExistingWorkPolicy.REPLACE,
                    request
                ).enqueue()
            }
    }

    override fun enqueue2(
        fileName: String,
        cacheDirectory: CacheDirectory,
        maxBackoffAttempt: Int
    ) {
        // A single file uses the directory name plus the file name as its prefix.
        enqueueRemoval(listOf(fileName), cacheDirectory, maxBackoffAttempt, cacheDirectory.name + fileName)
    }

    override fun enqueue(fileNames: List<String>, cacheDirectory: CacheDirectory, maxBackoffAttempt: Int) {
        // A batch uses only the directory name as its prefix.
        enqueueRemoval(fileNames, cacheDirectory, maxBackoffAttempt, cacheDirectory.name)
    }
}
