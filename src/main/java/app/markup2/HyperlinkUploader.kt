/*
 * Replaces an attachment multi-hyperlink's rendered images with a new flattened bitmap. When
 * called as an Rx Func1, it prepares a JPEG and a 300×300 thumbnail through UploadPreparer and
 * copies the hyperlink with the new S3 URLs and timestamp. It then builds one FileToBeUploaded per
 * image, keyed to the hyperlink id, and hands a HyperlinkReplace holding both the old and new
 * models to the UiChangeAgent.
 */
package app.markup2

import android.graphics.Bitmap
import app.cydalio.view.S3FileReference
import events.AttachmentHyperlinkSync
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.lib.inModel
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import rx.functions.Func1
import java.util.UUID

class HyperlinkUploader(
    private val flattenedBitmap: Bitmap,
    private val userId: Long,
    private val targetBackend: TargetBackend,
    private val twoLevelCache: TwoLevelCache,
    private val curator: UiChangeAgent
) : Func1<AttachmentMultiHyperlink, Unit> {
    companion object {
        /**
         * Both upload records built by this class use this directory, so the thumbnail and full
         * file are read from the same cache location.
         */
        private val uploadDirectory = CacheDirectory.UPLOAD
    }

    /**
     * Each call gets a fresh random id, and deleteSourceAfterUpload asks for the cached local copy
     * to be deleted once the upload finishes.
     */
    private fun buildUploadFile(
        fileUploadInfo: S3FileReference,
        cacheFileName: String,
        attachmentMultiHyperlinkId: UUID
    ): FileToBeUploaded {
        return FileToBeUploaded(
            id = UUID.randomUUID(),
            s3Bucket = fileUploadInfo.s3Bucket,
            s3FileName = fileUploadInfo.s3FileName,
            regionId = fileUploadInfo.regionId,
            localCacheDirectory = uploadDirectory.inModel(),
            localFileName = cacheFileName,
            deleteSourceAfterUpload = true,
            apiUserId = userId,
            entityId = attachmentMultiHyperlinkId,
            entityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT_MULTI_HYPERLINK
        )
    }

    private fun buildUploadForHyperlink(
        attachmentMultiHyperlink: AttachmentMultiHyperlink
    ): AttachmentHyperlinkSync.HyperlinkReplace {
        // The full bitmap is not put in the temp cache or made publicly accessible, no location is
        // attached, and the maximum URL length is 255.
        val uploadSet = UploadPreparer.uploadBitmapWithThumbnail(
            targetBackend = targetBackend,
            imageFormat = FileExtension.ImageExtension.JpegExtension,
            fullBitmap = flattenedBitmap,
            thumbnailWidth = 300,
            thumbnailHeight = 300,
            maxUrlLength = 255,
            twoLevelCache = twoLevelCache,
            putFullBitmapInTempCache = false,
            putBitmapUpForPublicAccess = false,
            latitude = null,
            longitude = null
        )
        val deviceCreatedAt = DateTime.now()
        // copy keeps the same id, so the replace event can pair this new model with the unchanged
        // old one that was passed in.
        val forUpdatedModel = attachmentMultiHyperlink.copy(
            flattenedFileUrl = uploadSet.full.fileUploadInfo.s3Url,
            thumbUrl = uploadSet.thumb.fileUploadInfo.s3Url,
            deviceCreatedAt = deviceCreatedAt
        )
        val thumbnailToBeUploaded = buildUploadFile(
            fileUploadInfo = uploadSet.thumb.fileUploadInfo,
            cacheFileName = uploadSet.thumb.localFileName,
            attachmentMultiHyperlinkId = forUpdatedModel.id
        )
        val fullFileToBeUploaded = buildUploadFile(
            fileUploadInfo = uploadSet.full.fileUploadInfo,
            cacheFileName = uploadSet.full.localFileName,
            attachmentMultiHyperlinkId = forUpdatedModel.id
        )
        // The batch number is the new deviceCreatedAt in epoch milliseconds, so it matches the
        // model's timestamp.
        val syncAction = AttachmentHyperlinkSync.HyperlinkReplace(
            newAMH = forUpdatedModel,
            oldAMH = attachmentMultiHyperlink,
            thumbFileToBeUploaded = thumbnailToBeUploaded,
            flattenedFileToBeUploaded = fullFileToBeUploaded,
            apiUserId = userId,
            apiBatchNumber = deviceCreatedAt.millis
        )
        return syncAction
    }

    override fun call(t: AttachmentMultiHyperlink) {
        try {
            val uploadDatum = buildUploadForHyperlink(t)
            curator.applyUiChange(uploadDatum)
        } catch (oom: OutOfMemoryError) {
            throw OutOfContiguousSpace(oom)
        }
    }
}
