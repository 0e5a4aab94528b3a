/*
 * Builds a bubble record and its creation change from the files a ThumbnailTask produces,
 * following the same steps as the attachment factory but with the BUBBLE source type. Coordinates
 * are kept only when includeLocationData is set. The bubble gets a fresh random id here. The
 * original file URL falls back to the caller's value when the task made no original. An
 * OutOfMemoryError is rethrown as OutOfContiguousSpace.
 */
package app.markup2

import access.BubbleFactory
import events.BubbleSync
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.models.Bubble
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object BubbleUploadFactory {
    fun createBubbleUpload(
            isoFormatter: DateTimeFormatter,
            includeLocationData: Boolean,
            kind: Bubble.Kind,
            originalFileUrl: String? = null,
            latitude: Double?,
            longitude: Double?,
            projectId: UUID,
            taskId: UUID,
            userId: Long,
            filesForUploadCreator: ThumbnailTask
    ): BubbleSync.BubbleAttachmentCreate {
        try {
            val filesForUpload = filesForUploadCreator.create()
            // When the flag is false, given coordinates are dropped. For example, latitude 51.5
            // with includeLocationData false gives a null latitude and a null longitude.
            val selectedLatitude = if (includeLocationData) {
                latitude
            } else {
                null
            }
            val selectedLongitude = if (includeLocationData) {
                longitude
            } else {
                null
            }
            val now = DateTime.now()
            // A new id is made on every call, so two calls for the same files give two separate
            // bubbles.
            val remoteId = UUID.randomUUID()
            // For the original URL, the uploaded original takes priority. The originalFileUrl
            // parameter is used only when the task produced no original, and the result is null
            // when both are absent.
            val builtBubble = BubbleFactory.createBubble(
                    bubbleId = remoteId,
                    bubbleKind = kind,
                    isoFormatter = isoFormatter,
                    currentDateTime = now,
                    fullFileUrl = filesForUpload.full.fileUploadInfo.s3Url,
                    longitude = selectedLongitude,
                    latitude = selectedLatitude,
                    originalFileUrl = filesForUpload.original?.fileUploadInfo?.s3Url
                            ?: originalFileUrl,
                    projectId = projectId,
                    thumbUrl = filesForUpload.thumb.fileUploadInfo.s3Url,
                    taskId = taskId,
                    userId = userId
            )
            // The three files are tied to builtBubble.id with the BUBBLE source type. The batch
            // number is the same instant used for the bubble's timestamps.
            val builtBubbleUpload = BubbleSync.BubbleAttachmentCreate(
                    bubble = builtBubble,
                    apiUserId = userId,
                    apiBatchNumber = now.millis,
                    thumbFileToBeUploaded = filesForUpload.thumb
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtBubble.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.BUBBLE
                            ),
                    fullFileToBeUploaded = filesForUpload.full
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtBubble.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.BUBBLE
                            ),
                    originalFileToBeUploaded = filesForUpload.original
                            ?.buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtBubble.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.BUBBLE
                            )
            )
            return builtBubbleUpload
        } catch (ex: OutOfMemoryError) {
            // Only errors raised inside the try block are converted.
            throw OutOfContiguousSpace(ex)
        }
    }
}
