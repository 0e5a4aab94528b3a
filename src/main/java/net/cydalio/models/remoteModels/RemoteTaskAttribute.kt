/*
 * Describes one task attribute record exchanged with the remote API, keyed by its own id and tied
 * to a task and project.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTaskAttribute(
        override val id : UUID,
        val taskAttributeId : UUID,
        val taskId : UUID,
        override val projectId : UUID,
        val apiEvent : ApiEvent,
        override val apiUserId : Long,
        override val apiBatchNumber : Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Yields taskAttributeId, not this record's id.
     */
    override val localModelId: UUID get() {
        return taskAttributeId
    }

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
