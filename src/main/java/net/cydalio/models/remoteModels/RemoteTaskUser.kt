/*
 * Holds one API record that links a task to a numeric userId, with its project, event kind, batch
 * number and optional JSON text.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTaskUser(
        override val id: UUID,
        val taskUserId: UUID,
        val taskId: UUID,
        val userId: Long,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Returns taskUserId, the link's own key, rather than userId or id.
     */
    override val localModelId
        get() = taskUserId

    enum class ApiEvent {
        GET, POST, DELETE
    }
}
