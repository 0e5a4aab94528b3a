/*
 * Records one remote API operation on a fillable PDF form attachment in a project, with its user,
 * batch number, optional JSON payload and an optional id for a file to upload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFillablePdfFormAttachment(
        override val id: UUID,
        val fillablePdfFormAttachmentId: UUID,
        val fullFileToBeUploadedId: UUID?,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?) : RemoteModel<UUID>, ProjectModel<UUID> {

    // The local model this remote operation refers to
    override val localModelId: UUID
        get() = fillablePdfFormAttachmentId

    /**
     * The operation kind; unlike the floorplan variant, this set includes POST.
     */
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
