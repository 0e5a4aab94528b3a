/*
 * Links a remote record to a local form section record and its section, with project, API event,
 * user, batch number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFormSectionRecord(
    override val id: UUID,
    val formSectionRecordId: UUID,
    val formSectionId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE;
    }
    
    /**
     * Resolves to formSectionRecordId, not id or formSectionId.
     */
    override val localModelId: UUID get() {
        return formSectionRecordId
    }
}
