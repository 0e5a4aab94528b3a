/*
 * An RxJava 1 Single source that does all its work inside call. It prepares a JPEG and a thumbnail
 * of the flattened bitmap, derives the replacement bubble, and hands the resulting BubbleReplace
 * to UiChangeAgent. Success is then signalled only if the subscriber is still subscribed. The
 * constructor holds every input, so each subscription repeats the whole build and apply.
 */
package app.markup2

import android.graphics.Bitmap
import app.cydalio.view.S3FileReference
import app.rx.SubscriptionUtils
import events.BubbleSync
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.inModel
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.Bubble
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import java.util.UUID
import rx.Single
import rx.SingleSubscriber

/**
 * Replaces a bubble's thumbnail and flattened image with uploads built from a flattened bitmap
 */
class FlattenedBubbleSingle(private val flattenedBitmap: Bitmap,
                            private val bubble: Bubble,
                            private val userId: Long,
                            private val targetBackend: TargetBackend,
                            private val twoLevelCache: TwoLevelCache,
                            private val curator: UiChangeAgent) : Single.OnSubscribe<Unit> {

    companion object {
        /**
         * Every upload entry created here records this cache directory as the location of its
         * local file.
         */
        private val UPLOAD_DIRECTORY = CacheDirectory.UPLOAD
    }

    /**
     * Creates a file that needs to be uploaded
     */
    private fun createFileToBeUploaded(fileUploadInfo: S3FileReference, cacheFileName: String, bubbleId: UUID): FileToBeUploaded {
        // Each entry gets a fresh random id and is marked so that the local file is deleted after
        // upload. The entity is always the bubble with the given id.
        return FileToBeUploaded(id = UUID.randomUUID(),
                                s3Bucket = fileUploadInfo.s3Bucket,
                                s3FileName = fileUploadInfo.s3FileName,
                                regionId = fileUploadInfo.regionId,
                                localCacheDirectory = UPLOAD_DIRECTORY.inModel(),
                                localFileName = cacheFileName,
                                deleteSourceAfterUpload = true,
                                apiUserId = userId,
                                entityId = bubbleId,
                                entityType = FileToBeUploaded.FileSourceEntityType.BUBBLE)
    }

    /**
     * Builds the bubble replacement with new thumbnail and flattened files from the flattened bitmap
     */
    private fun createBubbleWithFiles(): BubbleSync.BubbleReplace {
        // Encodes the bitmap as JPEG with a 300 by 300 thumbnail. The full image is not put in the
        // temp cache and is not made public.
        val filesForUpload = UploadPreparer.uploadBitmapWithThumbnail(targetBackend,
                                                               FileExtension.ImageExtension.JpegExtension,
                                                               flattenedBitmap,
                                                               thumbnailWidth = 300,
                                                               thumbnailHeight = 300,
                                                               maxUrlLength = 255,
                                                               twoLevelCache = twoLevelCache,
                                                               putBitmapUpForPublicAccess = false,
                                                               putFullBitmapInTempCache = false,
                                                               latitude = null,
                                                               longitude = null)

        val date = DateTime.now()

        // A PHOTO becomes PHOTO_WITH_ANNOTATIONS, and every other kind is kept. For example, a
        // bubble that is already PHOTO_WITH_ANNOTATIONS stays that kind when flattened again.
        val newKind = when (bubble.kind) {
            Bubble.Kind.PHOTO -> Bubble.Kind.PHOTO_WITH_ANNOTATIONS
            else -> bubble.kind
        }

        // copy keeps the bubble id and the original file URL. The thumbnail is replaced, and the
        // flattened URL is set to the new full-size upload.
        val newBubble = bubble.copy(kind = newKind,
                                    originalFileUrl = bubble.originalFileUrl,
                                    thumbUrl = filesForUpload.thumb.fileUploadInfo.s3Url,
                                    flattenedFileUrl = filesForUpload.full.fileUploadInfo.s3Url,
                                    updatedAt = date)
        // Only the thumbnail and the flattened file are queued; fullFileToBeUploaded is null, so
        // the bubble's full image is not re-uploaded.
        val bubbleReplace = BubbleSync.BubbleReplace(oldBubble = bubble,
                                                     newBubble = newBubble,
                                                     apiUserId = userId,
                                                     apiBatchNumber = date.millis,
                                                     thumbFileToBeUploaded = createFileToBeUploaded(filesForUpload.thumb.fileUploadInfo, filesForUpload.thumb.localFileName, newBubble.id),
                                                     flattenedFileToBeUploaded = createFileToBeUploaded(filesForUpload.full.fileUploadInfo, filesForUpload.full.localFileName, newBubble.id),
                                                     fullFileToBeUploaded = null)
        return bubbleReplace
    }

    /**
     * Applies the bubble replacement and notifies the subscriber
     */
    override fun call(t: SingleSubscriber<in Unit>) {
        try {
            // The change is applied before the subscription check, so an unsubscribed caller still
            // gets the replacement but no onSuccess. Exceptions other than OutOfMemoryError
            // propagate out of call.
            curator.applyUiChange(createBubbleWithFiles())
            if (!SubscriptionUtils.isSubscribed(t)) {
                return
            }
            t.onSuccess(Unit)
        } catch (e: OutOfMemoryError) {
            // Out-of-memory during encoding or applying is rethrown as OutOfContiguousSpace rather
            // than passed to onError.
            throw OutOfContiguousSpace(e)
        }
    }
}
