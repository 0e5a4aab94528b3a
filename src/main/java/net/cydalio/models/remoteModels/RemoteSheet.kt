/*
 * Holds one remote record for a sheet, with API bookkeeping, optional raw JSON and the event that
 * produced it.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteSheet(override val id: UUID,
                       val sheetId: UUID,
                       override val projectId: UUID,
                       val apiEvent: ApiEvent,
                       override val apiUserId: Long,
                       override val apiBatchNumber: Long,
                       override val jsonString: String?) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Unlike the attachment records, sheets have no POST event here.
     */
    enum class ApiEvent {
        GET, UPDATE, DELETE
    }
    /**
     * Reports sheetId rather than the record's own id.
     */
    override val localModelId: UUID get() {
        return sheetId
    }
}
