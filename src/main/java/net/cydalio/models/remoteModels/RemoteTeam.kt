/*
 * Records one team API event for a project, with the affected team, batch number and optional JSON
 * payload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTeam(
        override val id: UUID,
        val teamId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Links the record to its team, not to its own id.
     */
    override val localModelId: UUID get() = teamId

    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE
    }
}
