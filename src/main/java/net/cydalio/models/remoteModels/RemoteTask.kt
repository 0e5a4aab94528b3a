/*
 * Describes one task record exchanged with the remote API, carrying its event, user, batch number
 * and optional JSON body.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTask(
        override val id : UUID,
        val taskId : UUID,
        val teamId : UUID?,
        val locationId : UUID?,
        override val projectId : UUID,
        val isSystemGenerated: Boolean,
        val apiEvent : ApiEvent,
        override val apiUserId : Long,
        override val apiBatchNumber : Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Returns taskId rather than id, linking this record to its local task.
     */
    override val localModelId: UUID get() {
        return taskId
    }

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE, RESTORE
    }
}
