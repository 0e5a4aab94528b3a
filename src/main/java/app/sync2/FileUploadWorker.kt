/*
 * Runs one attempt at uploading a queued file record and turns the outcome into a WorkResult for
 * the caller's retry handling. doWork loads the record by id. It gives up when the record is gone
 * or the attempt count is past 100. Otherwise it calls performUpload, which hands the upload to
 * FileUploader, then has removeUploadedFile delete the record (and the cached source when flagged)
 * and post SyncStopped, then reports analytics. Any exception from that chain becomes FAILURE for
 * the two auth errors and RETRY otherwise. The object keeps no state, and every collaborator is
 * passed in per call.
 */
package app.sync2

import app.events.EventBus
import app.events.messages.SyncStopped
import app.network.inCache as toAppCacheDirectory
import app.work.FileUploadQueue
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.exceptions.NoOneIsSignedInException
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.WorkResult
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.db.daos.FileToBeUploadedDao
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded
import java.util.UUID

object FileUploadWorker {
    val instance: FileUploadWorker get() = this

    /**
     * Handles failure cases after max retries have been hit. Deletes the file entity and attempts to delete from cache.
     */
    private fun handleMaxRetriesFailure(
        fileToBeUploaded: FileToBeUploaded,
        fileDao: FileToBeUploadedDao,
        cacheFileRemovalWorkQueuer: FileUploadQueue
    ) {
        // The record is deleted before the cache removal is queued, so a later attempt with the
        // same id finds nothing and returns FAILURE at the null check in doWork.
        Lumber.error(Throwable("Upload flow has reached max retries and failed for file:" + fileToBeUploaded))
        fileDao.delete(fileToBeUploaded)
        cacheFileRemovalWorkQueuer.enqueue2(
            fileToBeUploaded.localFileName,
            fileToBeUploaded.localCacheDirectory.toAppCacheDirectory(),
            3
        )
    }

    /**
     * Deletes the file from the twoLevelCache if deleteSourceAfterUpload is true. deletes the FTBU record as well.
     */
    private fun removeUploadedFile(
        fileToBeUploaded: FileToBeUploaded,
        twoLevelCache: TwoLevelCache,
        fileDao: FileToBeUploadedDao,
        eventBus: EventBus
    ) {
        if (fileToBeUploaded.deleteSourceAfterUpload) {
            twoLevelCache.delete(
                fileToBeUploaded.localFileName,
                fileToBeUploaded.localCacheDirectory.toAppCacheDirectory()
            )
        }
        // The record is deleted and SyncStopped is posted on every call, whether or not the source
        // file was deleted from the cache.
        fileDao.delete(fileToBeUploaded)
        eventBus.post(SyncStopped)
    }

    /**
     * Uploads the file to S3 and cleans up local cache file
     */
    @Suppress("LongParameterList")
    private fun performUpload(
        appContext: AppContext,
        fileToBeUploaded: FileToBeUploaded,
        twoLevelCache: TwoLevelCache,
        fileDao: FileToBeUploadedDao,
        usersApi: AuthApi,
        eventBus: EventBus,
        amazonS3Uploader: FileUploader,
        userAuthorizationManager: AuthSession,
        currentUserManager: SessionUserStore,
        analytics: AnalyticsTracker,
        useNewBucket: Boolean
    ) {
        Lumber.breadcrumb("Starting to upload:" + fileToBeUploaded)

        val uploadSuccess: Boolean = amazonS3Uploader.uploadFile(
            appContext,
            fileToBeUploaded,
            twoLevelCache,
            usersApi,
            userAuthorizationManager,
            currentUserManager
            ,
            useNewBucket
        )

        Lumber.breadcrumb("Upload complete: $uploadSuccess")

        // Cleanup runs after uploadFile returns, whether it returned true or false, and the
        // boolean only reaches the breadcrumb and analytics; an exception thrown by uploadFile
        // skips cleanup and reaches the catch in doWork.
        removeUploadedFile(fileToBeUploaded, twoLevelCache, fileDao, eventBus)

        analytics.logFileUploadStatus(
            "upload_success" to uploadSuccess.toString(),
            "entity_id" to fileToBeUploaded.entityId.toString(),
            "entity_type" to fileToBeUploaded.entityType.name,
            "ftbu_id" to fileToBeUploaded.id.toString(),
            "region" to fileToBeUploaded.regionId.name
        )
    }

    @Suppress("LongParameterList")
    fun doWork(
        fileToBeUploadedId: UUID,
        appContext: AppContext,
        fileDao: FileToBeUploadedDao,
        twoLevelCache: TwoLevelCache,
        usersApi: AuthApi,
        eventBus: EventBus,
        amazonS3Uploader: FileUploader,
        cacheFileRemovalWorkQueuer: FileUploadQueue,
        runAttemptCount: Int,
        userAuthorizationManager: AuthSession,
        currentUserManager: SessionUserStore,
        analytics: AnalyticsTracker,
        useNewBucket: Boolean
    ): WorkResult {
        val fileToBeUploaded: FileToBeUploaded? =
            @Suppress("TooGenericExceptionCaught")
            fileDao.findById(fileToBeUploadedId)

        // file has been deleted or successfully uploaded
        if (fileToBeUploaded == null) {
            Lumber.error(Throwable("Upload process failed: file to be uploaded does not exist $fileToBeUploadedId"))
            return WorkResult.FAILURE
        }

        // max retries reached -> delete temp cache file
        if (runAttemptCount > 100) {
            // The check is strictly greater, so attempts 0 through 100 still try the upload and
            // attempt 101 is the first to take this path.
            handleMaxRetriesFailure(fileToBeUploaded, fileDao, cacheFileRemovalWorkQueuer)
            return WorkResult.FAILURE
        }

        // Exceptions from the cleanup or analytics steps inside performUpload are caught here too;
        // if the record was already deleted by then, the retried attempt returns FAILURE at the
        // null check.
        return try {
            performUpload(
                appContext,
                fileToBeUploaded,
                twoLevelCache,
                fileDao,
                usersApi,
                eventBus,
                amazonS3Uploader,
                userAuthorizationManager,
                currentUserManager,
                analytics,
                useNewBucket
            )
            WorkResult.SUCCESS
        } catch (e: Exception) {
            // These two exception types end the work with FAILURE instead of RETRY.
            if (e is UnauthorizedUserException || e is NoOneIsSignedInException) {
                WorkResult.FAILURE
            } else {
                // log retries
                if (runAttemptCount % 25 == 0 &&
                    runAttemptCount > 0
                ) {
                    Lumber.breadcrumb("Upload flow retries: $runAttemptCount $fileToBeUploaded")
                }
                WorkResult.RETRY
            }.also {
                // also runs after either branch, so every caught exception is logged whatever
                // result is returned.
                Lumber.error(e)
            }
        }
    }
}
