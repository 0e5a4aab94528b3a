/*
 * Describes one remote record linking an entity to a tag, with its event kind, project, user,
 * batch number and optional JSON payload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteEntityTagging(
        override val id: UUID,
        val entityTaggingId: UUID,
        val entityTagId: UUID,
        val entityId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
): RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Returns entityTaggingId, not the tag or entity id.
     */
    override val localModelId: UUID
        get() = entityTaggingId

    enum class ApiEvent {
        GET, POST, DELETE
    }
}
