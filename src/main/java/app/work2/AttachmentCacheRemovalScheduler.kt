/*
 * Schedules and cancels one-time WorkManager jobs that run AttachmentCacheRemovalWorker for a
 * single attachment. Each job's unique name is the attachment id's string form, so scheduleUpload
 * and cancelUpload act on the same work.
 */
package app.work2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.Duration
import net.cydalio.app.work.worker.AttachmentCacheRemovalWorker
import net.cydalio.logger.Lumber
import app.work.AttachmentUploadScheduler
import app.work.data.WorkDataBuilderExtensions.putUuid
import java.util.UUID

class AttachmentCacheRemovalScheduler(private val appContext: AppContext) : AttachmentUploadScheduler {
    override fun scheduleUpload(
        attachmentId: UUID,
        initialDelay: Duration
    ) {
        val data = Data.Builder()
            .putUuid(
                INPUT_DATA_ATTACHMENT_ID,
                attachmentId
            )
            .build()

        val request = OneTimeWorkRequestBuilder<AttachmentCacheRemovalWorker>().apply {
            setInputData(data)
            initialDelay?.let {
                // The delay's value and unit are passed straight to WorkManager, so the job cannot
                // start until that much time has passed.
                setInitialDelay(it.value, it.unit)
            }
        }.build()

        WorkManager.getInstance(appContext.appContext).apply {
            // KEEP ignores a second call for an attachment whose work is still pending or running,
            // so the first request and its delay stay in place.
            beginUniqueWork(
                attachmentId.toString(),
                ExistingWorkPolicy.KEEP,
                request
            ).enqueue()
        }

        Lumber.i(
            "enqueued AttachmentCacheRemovalWork for attachment $attachmentId"
        )
    }

    override fun cancelUpload(attachmentId: UUID) {
        WorkManager.getInstance(appContext.appContext).apply {
            // Cancelling an id that has no work under that name changes nothing, apart from the
            // log line below.
            cancelUniqueWork(attachmentId.toString())
        }

        Lumber.i(
            "cancelled AttachmentCacheRemovalWork for attachment $attachmentId"
        )
    }

    companion object {
        private const val INPUT_DATA_ATTACHMENT_ID = "input_data_attachment_id"
    }
}
