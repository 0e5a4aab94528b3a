/*
 * Describes one location change exchanged with the API, pairing this record's own id with the
 * location's id, its project, event kind, user, batch number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteLocation(override val id: UUID,
                          val locationId: UUID,

                          override val projectId: UUID,
                          val apiEvent: ApiEvent,
                          override val apiUserId: Long,
                          override val apiBatchNumber: Long,
                          override val jsonString: String?) : RemoteModel<UUID>,
        ProjectModel<UUID> {
    /**
     * Unlike the hyperlink events, there is no RESTORE case for locations.
     */
    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE,
    }
    override val localModelId: UUID get() = this.locationId
}
