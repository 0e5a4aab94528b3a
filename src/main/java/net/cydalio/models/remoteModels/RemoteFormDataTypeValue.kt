/*
 * Links a remote record to a local form data type value, with project, API event, user, batch
 * number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFormDataTypeValue(
    override val id: UUID,
    val formDataTypeValueId: UUID,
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
     * Resolves to formDataTypeValueId, not the record's own id.
     */
    override val localModelId: UUID get() {
        return formDataTypeValueId
    }
}
