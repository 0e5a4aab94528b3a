package app.markup2

import access.BubbleFactory
import events.BubbleSync
import java.util.UUID
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.toBubbleKind
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Factory for creating Bubble objects from media.
 */
object BubbleFromMediaFactory {

    /**
     * Creates a new bubble attachment event from existing media.
     *
     * @param existingMedia The media file to create the bubble from.
     * @param isoFormatter Formatter for ISO 8601 dates.
     * @param includeLocationData Whether to include location data from the media.
     * @param projectId The project ID for the bubble.
     * @param taskId The task ID for the bubble.
     * @param userId The user creating the bubble.
     * @return A BubbleAttachmentCreate event.
     */
    fun createBubbleFromMedia(
        existingMedia: ExistingMedia,
        isoFormatter: DateTimeFormatter,
        includeLocationData: Boolean,
        projectId: UUID,
        taskId: UUID,
        userId: Long
    ): BubbleSync.BubbleAttachmentCreate {
        // One timestamp is used for both the bubble's creation time and the event's emission
        // timestamp.
        val now = DateTime.now()
        // The new bubble gets a fresh random id; the media's attachmentId is kept as
        // uniqueAttachmentId.
        val bubble = BubbleFactory.createBubble(
            bubbleId = UUID.randomUUID(),
            bubbleKind = existingMedia.type.toBubbleKind(),
            isoFormatter = isoFormatter,
            currentDateTime = now,
            fullFileUrl = existingMedia.fullUrl,
            longitude = if (includeLocationData) existingMedia.longitude else null,
            latitude = if (includeLocationData) existingMedia.latitude else null,
            originalFileUrl = existingMedia.originalUrl,
            projectId = projectId,
            thumbUrl = existingMedia.thumbUrl ?: "",
            taskId = taskId,
            userId = userId,
            attachmentId = existingMedia.attachmentId
        )

        // The event is a fresh create with no source photo, source attachment or markup data.
        return BubbleSync.BubbleAttachmentCreate(
            bubble,
            apiUserId = userId,
            apiBatchNumber = now.millis,
            existingAttachmentId = null,
            thumbFileToBeUploaded = null,
            fullFileToBeUploaded = null
        )
    }
}
