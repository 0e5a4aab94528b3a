/*
 * Uploads a flattened RFI attachment bitmap as an Rx Single. UploadPreparer prepares the bitmap
 * and a 300 by 300 thumbnail, and the attachment is copied with the resulting thumbnail and
 * full-size URLs. One update change, carrying the old and new attachment plus pending file
 * uploads, is then applied through the UI change agent. Memory exhaustion during this work is
 * rethrown as OutOfContiguousSpace.
 */
package app.markup2

import app.rx.SubscriptionUtils
import events.RfiAttachmentOp
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.inModel
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import app.cydalio.view.S3FileReference
import java.util.UUID

class RfiAttachmentImageUpload(private val flattenedBitmap: android.graphics.Bitmap,
                               private val rfiAttachment: RfiAttachment,
                               private val userId: Long,
                               private val targetBackend: TargetBackend,
                               private val twoLevelCache: TwoLevelCache,
                               private val curator: UiChangeAgent)
    : rx.Single.OnSubscribe<Unit> {

    companion object {
        /**
         * Pending upload records point at the upload cache directory, converted to its model form.
         */
        private val UPLOAD_CACHE_DIRECTORY = CacheDirectory.UPLOAD
    }

    /**
     * Builds a pending upload with a new random id for one prepared file, tied to the attachment
     * id and marked as an RFI attachment source. It returns null when either the file reference or
     * the local cache name is missing, and the update then carries null for that file.
     */
    private fun createFileToBeUploaded(fileUploadInfo: S3FileReference?,
                                       cacheFileName: String?,
                                       entityId: UUID): FileToBeUploaded? {
        if (fileUploadInfo != null && cacheFileName != null) {
            val id = UUID.randomUUID()
            val s3Bucket = fileUploadInfo.s3Bucket
            val s3FileName = fileUploadInfo.s3FileName
            val regionId = fileUploadInfo.regionId
            val cacheDirectory = UPLOAD_CACHE_DIRECTORY.inModel()
            return FileToBeUploaded(
                    id,
                    s3Bucket, s3FileName,
                    regionId,
                    cacheDirectory,
                    cacheFileName, true,
                    userId, entityId, FileToBeUploaded.FileSourceEntityType.RFI_ATTACHMENT)
        }
        return null
    }

    private fun createUploadResult(): RfiAttachmentOp.Update {
        // Uses JPEG with a 300 by 300 thumbnail and a 255-character URL limit. The files are not
        // made public, the full image is not kept in the temporary cache, and no location is
        // attached.
        val uploadResult = UploadPreparer.uploadBitmapWithThumbnail(
                targetBackend = targetBackend,
                imageFormat = FileExtension.ImageExtension.JpegExtension,
                fullBitmap = flattenedBitmap,
                thumbnailWidth = 300,
                thumbnailHeight = 300,
                maxUrlLength = 255,
                twoLevelCache = twoLevelCache,
                putBitmapUpForPublicAccess = false,
                putFullBitmapInTempCache = false,
                latitude = null,
                longitude = null)
        // This one time sets the attachment's device update time and, as millis, the change's
        // batch number.
        val singleTime = DateTime.now()
        val updatedRfiAttachment = rfiAttachment.copy(
                thumbUrl = uploadResult.thumb.fileUploadInfo.s3Url,
                flattenedFileUrl = uploadResult.full.fileUploadInfo.s3Url,
                deviceUpdatedAt = singleTime
        )
        val createdAtMillis = singleTime.millis
        // Both pending uploads use the updated attachment's id, which copy carries over unchanged
        // from the original.
        val thumbUpload = createFileToBeUploaded(uploadResult.thumb.fileUploadInfo, uploadResult.thumb.localFileName, updatedRfiAttachment.id)
        val fullUpload = createFileToBeUploaded(uploadResult.full.fileUploadInfo, uploadResult.full.localFileName, updatedRfiAttachment.id)
        return RfiAttachmentOp.Update(
                oldRfiAttachment = rfiAttachment,
                newRfiAttachment = updatedRfiAttachment,
                apiUserId = userId,
                apiBatchNumber = createdAtMillis,
                flattenedFileToBeUploaded = fullUpload,
                thumbFileToBeUploaded = thumbUpload
        )
    }

    override fun call(t: rx.SingleSubscriber<in Unit>) {
        try {
            // createUploadResult runs before applyUiChange, so if preparation throws, nothing is
            // applied and no success is emitted.
            curator.applyUiChange(createUploadResult())
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(Unit)
            }
        } catch (e: OutOfMemoryError) {
            throw OutOfContiguousSpace(e)
        }
    }
}
