/*
 * Data record of one API event on a project, tagged with its target backend region, user, batch
 * number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel
import net.cydalio.models.TargetBackendId

data class RemoteProject(
    override val id: UUID,
    override val projectId: UUID,
    val regionId: TargetBackendId,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * The local model here is the project itself, so this always equals projectId.
     */
    override val localModelId: UUID
        get() = projectId

    enum class ApiEvent {
        GET, POST, UPDATE
    }
}
