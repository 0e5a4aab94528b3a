/*
 * Holds one remote record for an RFI attachment: API bookkeeping fields, optional raw JSON text,
 * the attachment's own fields and the event that produced the record.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel
import net.cydalio.models.RfiAttachment

data class RemoteRfiAttachment(
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?,
    override val id: UUID,
    override val projectId: UUID,
    val rfiAttachmentId: UUID,
    val rfiId: UUID,
    val name: String?,
    val kind: RfiAttachment.Kind,
    val originalUrl: String?,
    val fileUrl: String?,
    val thumbUrl: String?,
    val fileSize: Int?,
    val fwObjectId: UUID?,
    val attachedTo: RfiAttachment.AttachedTo,
    val apiEvent: ApiEvent
) : RemoteModel<UUID>, ProjectModel<UUID> {
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }

    /**
     * Reports rfiAttachmentId rather than id, so the record's own key and the attachment key it
     * refers to stay separate.
     */
    override val localModelId: UUID get() {
        return rfiAttachmentId
    }
}
