/*
 * Data record of one API event on a multi-hyperlink in a sheet and project, with user, batch
 * number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteMultiHyperlink(
    override val id: UUID,
    val multiHyperlinkId: UUID,
    val sheetId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Resolves to the multi-hyperlink's id, which is distinct from this event record's own id.
     */
    override val localModelId: UUID
        get() = multiHyperlinkId

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE, RESTORE
    }
}
