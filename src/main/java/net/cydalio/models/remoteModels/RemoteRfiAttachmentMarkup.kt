/*
 * Holds one remote record for an RFI attachment markup, with API bookkeeping, optional raw JSON,
 * the event kind and the markup and parent attachment ids.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteRfiAttachmentMarkup(
    override val id: UUID,
    override val projectId: UUID,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?,
    val apiEvent: ApiEvent,
    val rfiAttachmentMarkupId: UUID,
    val rfiAttachmentId: UUID
) : RemoteModel<UUID>, ProjectModel<UUID> {
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }

    /**
     * Reports the markup id, not the record's own id.
     */
    override val localModelId: UUID get() {
        return rfiAttachmentMarkupId
    }
}
