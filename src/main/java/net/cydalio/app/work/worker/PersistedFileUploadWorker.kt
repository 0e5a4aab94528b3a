/*
 * Uploads one file that was saved for later upload, found by the UUID in the input data. The work
 * is delegated to the shared FileUploadWorker with the DAO, cache, auth and analytics dependencies
 * from the base class.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import app.sync2.FileUploadWorker
import app.sync2.S3FileUploader
import app.work.data.WorkDataReaders.readUuid

class PersistedFileUploadWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {

    override fun doWork(): Result {
        // Without an id there is nothing to upload, so the job fails permanently rather than
        // retrying.
        val id = inputData.readUuid("file_to_be_uploaded_id_key")
            ?: return Result.failure()
        return FileUploadWorker.instance.doWork(
            id,
            appContext = appContext,
            fileDao = daosProvider.fileToBeUploadedDao,
            twoLevelCache = twoLevelCache,
            usersApi = authApi,
            eventBus = eventBus,
            amazonS3Uploader = S3FileUploader,
            cacheFileRemovalWorkQueuer = appServices.uploadService,
            runAttemptCount = runAttemptCount,
            userAuthorizationManager = authSession,
            currentUserManager = sessionUserStore,
            analytics = coreComponent.syncService,
            useNewBucket = coreComponent.searchIndex.isStructuredS3Enabled()
        ).toListenableResult()
    }
}
