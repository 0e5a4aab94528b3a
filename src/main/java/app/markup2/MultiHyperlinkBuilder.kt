/*
 * Turns attachment ids and an optional position bundle into sync changes. Each attachment is
 * linked to one shared multi-hyperlink id, and when a bundle is given that multi-hyperlink is also
 * created on a sheet. Both public entry points share the private builder, and the attachment-data
 * variant appends each attachment's UI data change after the builder's changes.
 */
package app.markup2

import events.AttachmentHyperlinkSync
import events.MultiHyperlinkOp
import events.SyncChange
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.UUID

object MultiHyperlinkBuilder {
    /**
     * Returns the created multi-hyperlink (null without a bundle) together with the ordered
     * changes. For two ids and a bundle, the list holds two link creates followed by one
     * multi-hyperlink create; an empty id list with no bundle yields null and an empty list.
     */
    private fun buildHyperlinks(userId: Long,
                                attachmentIds: List<java.util.UUID>,
                                multiHyperlinkId: java.util.UUID,
                                creationBundle: MultiHyperlinkCreationBundle?,
                                projectId: java.util.UUID
    ): Pair<MultiHyperlink?, LinkedList<SyncChange>> {
        // One timestamp serves every record and change in the batch, so all links and the
        // multi-hyperlink share created, updated and batch millis.
        val currentDateTime = DateTime()
        val changes = LinkedList<SyncChange>()
        for (attachmentId in attachmentIds) {
            val createTime = currentDateTime.millis
            // Each link gets its own random id but points at the shared multiHyperlinkId; without
            // a bundle, the builder creates no record for that id itself.
            val hyperlink = AttachmentMultiHyperlink(java.util.UUID.randomUUID(), projectId,
                    attachmentId, multiHyperlinkId,
                    null, null, null, null, currentDateTime, currentDateTime, null)
            changes.add(AttachmentHyperlinkSync.HyperlinkCreate(hyperlink, userId, createTime))
        }
        val multiHyperlink = creationBundle?.let {
            MultiHyperlink(multiHyperlinkId, it.posX, it.posY,
                    projectId, it.sheetId, userId, userId, null, null, currentDateTime, currentDateTime, null)
        }
        // The multi-hyperlink create is appended after all link creates, keeping that order in the
        // change list.
        multiHyperlink?.apply {
            val timeInMillis = currentDateTime.millis
            changes.add(MultiHyperlinkOp.Create(this, userId, timeInMillis))
        }
        return Pair(multiHyperlink, changes)
    }

    /**
     * Passes the builder's pair through, widening its types to the creatable interface and a
     * read-only list.
     */
    fun buildForAttachmentIds(userId: Long,
                              attachmentIds: List<java.util.UUID>,
                              multiHyperlinkId: java.util.UUID,
                              creationBundle: MultiHyperlinkCreationBundle?,
                              projectId: java.util.UUID
    ): Pair<RemoteAndDeviceCreatable<UUID>?, List<SyncChange>> = with(buildHyperlinks(userId, attachmentIds, multiHyperlinkId, creationBundle, projectId)) { first to second }

    fun buildForAttachmentData(userId: Long,
                               dataWithValueList: List<AttachmentWithData>,
                               multiHyperlinkId: java.util.UUID,
                               creationBundle: MultiHyperlinkCreationBundle?,
                               projectId: java.util.UUID): Pair<RemoteAndDeviceCreatable<java.util.UUID>?, MutableList<SyncChange>> {
        return with(buildHyperlinks(userId,
                dataWithValueList.map { it.attachment.id },
                multiHyperlinkId,
                creationBundle,
                projectId)) {
            val (multiHyperlink, changes) = this
            // UI data changes go last. One attachment with a bundle gives a link create, then the
            // multi-hyperlink create, then its data change.
            changes += dataWithValueList.map { it.newDataFromUi }
            multiHyperlink to changes
        }
    }
}
