/*
 * Holds one API record that links two tasks, with its project, event kind, user, batch number and
 * optional JSON text.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTaskRelation(
        override val id: UUID,
        val taskRelationId: UUID,
        val task1Id: UUID,
        val task2Id: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    override val localModelId
        get() = taskRelationId

    /**
     * This enum has no UPDATE value, unlike RemoteTaskForm.ApiEvent.
     */
    enum class ApiEvent {
        GET, POST, DELETE
    }
}
