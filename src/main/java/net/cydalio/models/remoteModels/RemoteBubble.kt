/*
 * Describes one get, post, update or delete API event on a bubble of a task in a project, with
 * optional ids for thumb, full, flattened and original upload files and an attachment.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteBubble(
    override val id: UUID,
    val bubbleId: UUID,
    val taskId : UUID,
    override val projectId: UUID,
    val thumbFileToBeUploadedId : UUID?,
    val fullFileToBeUploadedId : UUID?,
    val flattenedFileToBeUploadedId : UUID?,
    val originalFileToBeUploadedId : UUID?,
    val attachmentId : UUID?,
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
     * Resolves to the bubble id, not this record's own id.
     */
    override val localModelId: UUID
        get() = bubbleId
}
