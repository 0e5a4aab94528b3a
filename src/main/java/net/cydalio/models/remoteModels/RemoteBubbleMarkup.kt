/*
 * Describes one remote record for a bubble markup, with its event kind, user, batch number and
 * optional JSON payload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteBubbleMarkup(
    override val id: UUID,
    val bubbleMarkupId: UUID,
    val bubbleId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Returns bubbleMarkupId rather than the record's own id.
     */
    override val localModelId: UUID
        get() = bubbleMarkupId

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
