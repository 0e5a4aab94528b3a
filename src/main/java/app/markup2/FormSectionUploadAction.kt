/*
 * Turns an already flattened bitmap into an update of a form-section record. UploadPreparer writes
 * a full JPEG and a thumbnail scaled to fit 300 by 300 into the upload cache and allocates an S3
 * target for each. The record copy takes both S3 urls. Two FileToBeUploaded entries pointing at
 * the cached files are bundled with the old and new records into one ProjectResourceOp.Update,
 * which is handed to the UiChangeAgent. Each call allocates fresh targets, so saving twice caches
 * and queues a second pair of files.
 */
package app.markup2

import android.graphics.Bitmap
import events.ProjectResourceOp
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.inModel
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import rx.functions.Func1
import app.cydalio.view.S3FileReference

/**
 * Action that stores an already flattened bitmap as JPEG (full size and thumbnail), updates the
 * record input value with the S3 urls and queues both files for upload.
 */
class FormSectionUploadAction(
    private val flattenedBitmap: Bitmap,
    private val userId: Long,
    private val targetBackend: TargetBackend,
    private val twoLevelCache: TwoLevelCache,
    private val curator: UiChangeAgent
) : Func1<FormSectionRecordInputValue, Unit> {

    companion object {
        private val uploadDirectory = CacheDirectory.UPLOAD
    }

    /**
     * Each queue entry gets its own random id. regionId is read from the S3FileReference, not from
     * the wrapper's own regionId. The cached source is marked for deletion once uploaded.
     */
    private fun buildFileToBeUploaded(
        fileUploadInfo: S3FileReference,
        cacheFileName: String,
        entityId: UUID
    ): FileToBeUploaded = FileToBeUploaded(
        id = UUID.randomUUID(),
        s3Bucket = fileUploadInfo.s3Bucket,
        s3FileName = fileUploadInfo.s3FileName,
        regionId = fileUploadInfo.regionId,
        localCacheDirectory = uploadDirectory.inModel(),
        localFileName = cacheFileName,
        deleteSourceAfterUpload = true,
        apiUserId = userId,
        entityId = entityId,
        entityType = FileToBeUploaded.FileSourceEntityType.FSRIV
    )

    private fun buildUploadResult(
        recordInputValue: FormSectionRecordInputValue
    ): ProjectResourceOp.Update<FormSectionRecordInputValue> {
        // With both publish flags false, the full image is written only to the upload directory
        // and not to the gallery. The thumbnail still goes to the upload directory, the temp
        // directory and memory. Null coordinates mean no geotag is written.
        val UploadSet = UploadPreparer.uploadBitmapWithThumbnail(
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
            longitude = null
        )

        // One timestamp feeds both updatedAt and apiBatchNumber, so the two values always match
        // for a given save.
        val now = DateTime.now()

        // copy keeps the record's id, so both queued files reference the same entity as
        // oldResource.
        val updated = recordInputValue.copy(
            flattenedFileUrl = UploadSet.full.fileUploadInfo.s3Url,
            thumbUrl = UploadSet.thumb.fileUploadInfo.s3Url,
            updatedAt = now
        )

        val thumbFileToBeUploaded = buildFileToBeUploaded(
            fileUploadInfo = UploadSet.thumb.fileUploadInfo,
            cacheFileName = UploadSet.thumb.localFileName,
            entityId = updated.id
        )

        val fullFileToBeUploaded = buildFileToBeUploaded(
            fileUploadInfo = UploadSet.full.fileUploadInfo,
            cacheFileName = UploadSet.full.localFileName,
            entityId = updated.id
        )

        val creationTimeMillis = now.millis
        return ProjectResourceOp.Update(
            oldResource = recordInputValue,
            newResource = updated,
            thumbFileToBeUploaded = thumbFileToBeUploaded,
            fullFileToBeUploaded = fullFileToBeUploaded,
            resourceClass = FormSectionRecordInputValue::class,
            apiUserId = userId,
            apiBatchNumber = creationTimeMillis
        )
    }

    fun save(value: FormSectionRecordInputValue) {
        try {
            curator.applyUiChange(buildUploadResult(value))
        } catch (outOfMemoryError: OutOfMemoryError) {
            // An OutOfMemoryError raised while preparing or applying the update is rethrown
            // wrapped in OutOfContiguousSpace. Other exceptions propagate unchanged.
            throw OutOfContiguousSpace(outOfMemoryError)
        }
    }

    override fun call(value: FormSectionRecordInputValue) {
        save(value)
    }
}
