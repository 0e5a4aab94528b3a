/*
 * Describes one task check item record exchanged with the remote API, tied to a task and project,
 * with event and batch data.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTaskCheckItem(
        override val id : UUID,
        val taskCheckItemId : UUID,
        val taskId : UUID,
        override val projectId : UUID,
        val apiEvent : ApiEvent,
        override val apiUserId : Long,
        override val apiBatchNumber : Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Yields taskCheckItemId, not this record's own id.
     */
    override val localModelId: UUID get() {
        return taskCheckItemId
    }

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
