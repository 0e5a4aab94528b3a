/*
 * Records a GET, POST, UPDATE or DELETE API event for one spec section in a project, with user id,
 * batch number, optional JSON and an optional full-file id.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteSpecSection(
    override val id: UUID,
    val specId: UUID,
    override val projectId: UUID,
    val fullFileToBeUploadedId: UUID?,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE
    }

    /**
     * Returns specId rather than this row's own id.
     */
    override val localModelId: UUID
        get() = specId
}
