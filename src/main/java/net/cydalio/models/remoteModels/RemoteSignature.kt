/*
 * Records a GET, POST or DELETE API event for one signature in a project, with user id, batch
 * number, optional JSON and an optional file id.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteSignature(
    override val id: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?,
    val fileToBeUploadedId: UUID?,
    val signatureId: UUID
) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET,
        POST,
        DELETE
    }

    /**
     * Returns signatureId, so rows with different ids can point at the same signature.
     */
    override val localModelId: UUID
        get() = signatureId
}
