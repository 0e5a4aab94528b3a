/*
 * Queues the upload of one persisted file, identified by its id, through a
 * PersistedFileUploadWorker that needs a network connection. The work is named after the file id,
 * so each file has its own unique work and different files upload independently.
 */
package app.work2

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.Duration
import net.cydalio.app.work.worker.PersistedFileUploadWorker
import app.work.FileUploadObserver
import app.work.data.WorkDataBuilderExtensions.putUuid
import java.util.UUID

class PersistedFileUploadScheduler(private val appContext: AppContext) : FileUploadObserver {

    override fun upload(
        fileToBeUploadedId: UUID
    ) {
        enqueueUpload(
            fileToBeUploadedId,
            ExistingWorkPolicy.KEEP
        )
    }

    private fun enqueueUpload(
        fileToBeUploadedId: UUID,
        existingWorkPolicy: ExistingWorkPolicy,
        initialDelay: Duration? = null
    ) {
        val data = Data.Builder()
            .putUuid(
                FILE_TO_BE_UPLOADED_ID_KEY,
                fileToBeUploadedId
            )
            .build()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = OneTimeWorkRequestBuilder<PersistedFileUploadWorker>().apply {
            setInputData(data)
            setConstraints(constraints)
            initialDelay?.let {
                setInitialDelay(it.value, it.unit)
            }
        }.build()

        WorkManager.getInstance(appContext.appContext).apply {
            beginUniqueWork(
                fileToBeUploadedId.toString(),
                existingWorkPolicy,
                request
            ).enqueue()
        }
    }

    companion object {
        private const val FILE_TO_BE_UPLOADED_ID_KEY = "file_to_be_uploaded_id_key"
    }
}
