/*
 * Describes one remote GET, POST or DELETE event on a BelmeTia record in a project and task, with
 * a batch number and an optional JSON body.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.BelmeTia
import net.cydalio.models.ProjectModel

data class RemoteBelmeTia(
        override val id: UUID,
        val belmeTiaId: UUID,
        val belmeTiaKey: BelmeTia.Key,
        val taskId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Returns belmeTiaId rather than this entry's own id, and stays out of equals and hashCode.
     */
    override val localModelId: UUID
        get() = belmeTiaId

    enum class ApiEvent {
        GET,
        POST,
        DELETE
    }
}
