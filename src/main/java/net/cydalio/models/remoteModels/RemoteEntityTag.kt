/*
 * Describes one remote record for an entity tag, with its project, user, batch number and optional
 * JSON payload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteEntityTag(
    override val id: UUID,
    val entityTagId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    override val localModelId: UUID
        get() = entityTagId

    /**
     * Tags allow only GET and POST events.
     */
    enum class ApiEvent {
        GET, POST
    }
}
