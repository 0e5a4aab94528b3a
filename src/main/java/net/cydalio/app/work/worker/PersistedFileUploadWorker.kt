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
        // Without the id there is nothing to upload, so the work fails instead of retrying.
        val id = inputData.readUuid("file_to_be_uploaded_id_key")
            ?: return Result.failure()
        return FileUploadWorker.instance.doWork(
            id,
            dataRegistry = appContext,
            fileToBeUploadedDao = daosProvider.fileToBeUploadedDao,
            twoLevelCache = twoLevelCache,
            authApi = authApi,
            eventBus = eventBus,
            fileUploader = S3FileUploader,
            callbacks = appServices.uploadService,
            runAttemptCount = runAttemptCount,
            session = authSession,
            sessionUserStore = sessionUserStore,
            syncService = coreComponent.syncService,
            dateFormatter = coreComponent.searchIndex.formatter
        ).toListenableResult()
    }
}
