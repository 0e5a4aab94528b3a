/*
 * Works as an rx Single source that attaches a picked file to a sheet when subscribed. It checks
 * the file's URL and copies the file's content into the temporary cache. It then builds an
 * attachment and a hyperlink to that attachment at the given position, and passes both to the
 * change agent as one batch of sync changes. All of this runs synchronously inside call. The
 * subscriber receives the hyperlink, not the attachment.
 */
package app.markup2

import app.cydalio.view.PickedFileInfo
import app.rx.isSubscribed
import events.AttachmentSync
import events.HyperlinkOp
import events.SyncChange
import forms.AttachmentOperations
import forms.HyperlinkCreator
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.lib.AppContext
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID

class AttachFileOnSubscribe(
        private val file: PickedFileInfo,
        private val positionX: Int,
        private val positionY: Int,
        private val userId: Long,
        private val sheetId: UUID,
        private val projectId: UUID,
        private val isoFormatter: DateTimeFormatter,
        private val appContext: AppContext,
        private val twoLevelCache: TwoLevelCache,
        private val curator: UiChangeAgent,
        private val attachmentsEngineer: AttachmentOperations
) : Single.OnSubscribe<RemoteAndDeviceCreatable<UUID>> {
    override fun call(
            t: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>
    ) {
        val attachmentUrl = file.fileUrl
        // An invalid URL ends the attach before anything is cached, built or applied.
        if (!AttachmentOperations.isValidUrl(attachmentUrl)) {
            throw InvalidFieldException(attachmentUrl)
        }

        // The returned cache key is ignored, and this helper returns null instead of throwing on
        // failure. A failed copy therefore does not stop the attachment from being recorded.
        CacheFileHelper.cacheFileFromUri(
                appContext = appContext,
                twoLevelCache = twoLevelCache,
                fileUriStr = file.fileUriStr,
                fileUrl = file.fileUrl,
                cacheDirectory = CacheDirectory.TEMP
        )
        // One DateTime is shared by the attachment, the hyperlink and both changes. Its millis
        // value is the batch number, so both changes fall in the same batch.
        val now = DateTime.now()
        val timestamp = now.millis

        val ops = LinkedList<SyncChange>()
        val builtAttachment = attachmentsEngineer.buildFileAttachment(
                fileName = file.fileName,
                fileUrl = file.fileUrl,
                projectId = projectId,
                userId = userId,
                currentDateTime = now,
                isoFormatter = isoFormatter
        )
        // This must follow the attachment build because the hyperlink points at
        // builtAttachment.id.
        val builtHyperlink = HyperlinkCreator.createAttachmentHyperlink(
                description = file.fileName,
                positionX = positionX,
                positionY = positionY,
                attachmentId = builtAttachment.id,
                sheetId = sheetId,
                projectId = projectId,
                userId = userId,
                currentDateTime = now
        )
        // The hyperlink creation is queued before the attachment upload, and the list keeps that
        // order when it is applied.
        ops.add(
                HyperlinkOp.Create(
                        hyperlink = builtHyperlink,
                        apiUserId = userId,
                        apiBatchNumber = timestamp
                )
        )
        // No thumbnail, full or original file goes with this change. The file content only moves
        // through the cache step above.
        ops.add(
                AttachmentSync.AttachmentUpload(
                        attachment = builtAttachment,
                        apiUserId = userId,
                        apiBatchNumber = timestamp,
                        thumbFileToBeUploaded = null,
                        fullFileToBeUploaded = null,
                        originalFileToBeUploaded = null
                )
        )
        curator.applyUiChanges(ops)

        // The changes are applied even if the subscriber has already unsubscribed. Only the
        // emission is skipped.
        if (isSubscribed(t)) {
            t.onSuccess(builtHyperlink)
        }
    }
}
