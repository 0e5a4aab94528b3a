/*
 * Describes one hyperlink change exchanged with the API, tying this record's own id to the
 * hyperlink it concerns, its project and sheet, an optional attachment or form, and an event kind.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteHyperlink(override val id: UUID,
                           val hyperlinkId: UUID,
                           val attachmentId: UUID?,
                           val formId: UUID?,
                           val sheetId: UUID,

                           override val projectId: UUID,
                           val apiEvent: ApiEvent,
                           override val apiUserId: Long,
                           override val apiBatchNumber: Long,
                           override val jsonString: String?) : RemoteModel<UUID>, ProjectModel<UUID> {
    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE,
        RESTORE
    }
    /**
     * This maps to the hyperlink's id, not this record's own id, so local lookups use hyperlinkId.
     */
    override val localModelId: UUID get() = this.hyperlinkId
}
