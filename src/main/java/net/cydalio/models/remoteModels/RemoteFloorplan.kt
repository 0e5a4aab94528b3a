/*
 * Records one remote API operation on a project's floorplan; localModelId is derived from
 * floorplanId, so it is left out of the data class's equality and copy.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFloorplan(
    override val id: UUID,
    val floorplanId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    // The local model this remote operation refers to
    override val localModelId: UUID
        get() = floorplanId

    /**
     * Has no POST, so a floorplan operation can only be a fetch, update or delete.
     */
    enum class ApiEvent {
        GET, UPDATE, DELETE
    }
}
