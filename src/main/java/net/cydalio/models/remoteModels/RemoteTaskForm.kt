/*
 * Holds one task-form API record: its keys, project, event kind, user, batch number and optional
 * JSON text.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteTaskForm(
        override val id: UUID,
        val taskFormId: UUID,
        val taskId: UUID,
        val formId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Returns taskFormId rather than id, so the local key stays separate from this record's own
     * key.
     */
    override val localModelId
        get() = taskFormId

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
