/*
 * Describes one attachment-markup record as exchanged with the API, tagged with its event, user,
 * batch number and optional raw JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteAttachmentMarkup(
    override val id: UUID,
    val attachmentMarkupId: UUID,
    val markupableId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
    /**
     * Resolves to attachmentMarkupId, not to id.
     */
    override val localModelId: UUID
        get() = attachmentMarkupId
}
