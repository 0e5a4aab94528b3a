/*
 * Creates a plan video attachment and its multi-hyperlink when a Single is subscribed. The video
 * file and descriptor bitmap go through a VideoThumbnailTask inside AttachmentBuilder, and the
 * result is wrapped in a one-item list for MultiHyperlinkBuilder. The capture is then tracked, the
 * sync changes are applied through the UiChangeAgent, and the multi-hyperlink is emitted.
 */
package app.markup2

import android.graphics.Bitmap
import app.rx.isActive
import forms.AttachmentOperations
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.Attachment
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

class PlanAttachmentSubscriber(
    private val videoFileName: String,
    private val videoDescriptorBitmap: Bitmap,
    private val userId: Long,
    private val multiHyperlinkId: UUID,
    private val bundle: MultiHyperlinkCreationBundle?,
    private val latitude: Double?,
    private val longitude: Double?,
    private val projectId: UUID,
    private val targetBackend: TargetBackend,
    private val isoFormatter: DateTimeFormatter,
    private val twoLevelCache: TwoLevelCache,
    private val cacheDir: CacheDirectory,
    private val curator: UiChangeAgent,
    private val attachmentsEngineer: AttachmentOperations,
    private val capturedMediaSessionManager: MediaTracker
) : Single.OnSubscribe<RemoteAndDeviceCreatable<UUID>> {
    override fun call(
        subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>
    ) {
        // MultiHyperlinkBuilder takes a list; here it holds exactly one entry, the video
        // attachment.
        val rawAttachments: MutableList<AttachmentDataWithValue> = mutableListOf()
        val attachmentWithLocalDiff = AttachmentBuilder.createVideoAttachment(
            userId = userId,
            origin = Attachment.Origin.PLAN_ATTACHMENT,
            latitude = latitude,
            longitude = longitude,
            projectId = projectId,
            isoFormatter = isoFormatter,
            attachmentsEngineer = attachmentsEngineer,
            filesForUploadCreator = VideoThumbnailTask(
                targetBackend = targetBackend,
                videoFileName = videoFileName,
                videoDescriptorBitmap = videoDescriptorBitmap,
                fullFileCacheDirectory = cacheDir,
                maxUrlLength = 255,
                twoLevelCache = twoLevelCache
            )
        )
        rawAttachments.add(attachmentWithLocalDiff)

        // The caller-supplied multiHyperlinkId and the creation bundle, which may be null, are
        // passed through unchanged.
        val (multiHyperlink, syncAction) = MultiHyperlinkBuilder.buildForAttachmentData(
            userId = userId,
            dataWithValueList = rawAttachments,
            multiHyperlinkId = multiHyperlinkId,
            creationBundle = bundle,
            projectId = projectId
        )
        // Tracking uses the attachment's own id and creation time, with PLAN as the entry point.
        capturedMediaSessionManager.track(
            attachmentId = attachmentWithLocalDiff.attachment.id,
            deviceCreatedAt = attachmentWithLocalDiff.attachment.deviceCreatedAt,
            location = MediaEntryPoint.PLAN
        )
        // Changes are applied before the result is emitted, so a subscriber only receives a
        // hyperlink whose sync changes have already been handed off.
        curator.applyUiChanges(syncAction)

        // A subscriber that has unsubscribed in the meantime gets nothing, but the changes above
        // have still been applied.
        if (subscriber.isActive) subscriber.onSuccess(multiHyperlink)
    }
}
