/*
 * Records a GET or POST API event for one sheet upload in a project, with user id, batch number
 * and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteSheetUpload(
    override val id: UUID,
    val sheetUploadId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET,
        POST
    }

    /**
     * Returns sheetUploadId, not this row's own id.
     */
    override val localModelId: UUID
        get() = sheetUploadId
}
