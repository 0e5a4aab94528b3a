/*
 * Describes one attachment multi-hyperlink record exchanged with the API, tagged with its event,
 * user, batch number and optional raw JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteAttachmentMultiHyperlink(
    override val id: UUID,
    val attachmentMultiHyperlinkId: UUID,
    val attachmentId: UUID,
    val flattenedFileToBeUploadedId: UUID? = null,
    val thumbFileToBeUploadedId: UUID? = null,
    val multiHyperlinkId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }

    override val localModelId: UUID
        get() = attachmentMultiHyperlinkId
}
