package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

/**
 * A model reflecting the format for a [Markup] to use for api interactions
 */
data class RemoteMarkup
(override val id: UUID,                  /* [RemoteMarkup] primary key */
 val markupId: UUID,             /* [Markup] primary key  */

 val sheetId: UUID,

 override val projectId: UUID,
 val apiEvent: ApiEvent,
 override val apiUserId: Long,
 override val apiBatchNumber: Long,
 override val jsonString: String?)
    : RemoteModel<UUID>, ProjectModel<UUID> {
    // Same five events as the hyperlink enum; a RESTORE carries the same markupId.
    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE,
        RESTORE
    }
    // Ties this API record to its local markup through markupId, not this record's own id.
    override val localModelId: UUID get() = this.markupId
}
