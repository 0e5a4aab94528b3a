/*
 * Data record of one API event on an rfi, with optional creator group and location links, plus
 * user, batch number and JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteRfi(
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?,
    override val id: UUID,
    override val projectId: UUID,
    val rfiId: UUID,
    val creatorPmGroupId: UUID?,
    val locationId: UUID?,
    val apiEvent: ApiEvent
) : RemoteModel<UUID>, ProjectModel<UUID> {
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE, REASSIGN
    }

    /**
     * Resolves to the rfi's id rather than this event record's own id.
     */
    override val localModelId: UUID
        get() = rfiId
}
