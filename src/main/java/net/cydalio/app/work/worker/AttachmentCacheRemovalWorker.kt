/*
 * Background job that deletes the temporary cached files of one attachment, named by a UUID in its
 * input data, and turns the cleaner's outcome into a WorkManager result.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.AttachmentCacheCleaner
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import app.work.data.WorkDataReaders.readUuid

class AttachmentCacheRemovalWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {
    override fun doWork(): Result {
        val id = inputData.readUuid("input_data_attachment_id")
        // Removal only looks in the TEMP cache directory, and the attachment DAO and upload
        // service are passed so the cleaner can act on them.
        return AttachmentCacheCleaner.removeAttachmentFiles(
            id,
            daosProvider.attachmentDao,
            CacheDirectory.TEMP,
            appServices.uploadService,
            twoLevelCache
        ).toListenableResult()
    }
}
