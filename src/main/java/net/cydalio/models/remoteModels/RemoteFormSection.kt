/*
 * Links a remote record to a local form section and its form, with project, API event, user, batch
 * number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFormSection(
    override val id: UUID,
    val formSectionId: UUID,
    val formId: UUID,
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
     * Resolves to formSectionId, not id or formId.
     */
    override val localModelId: UUID get() {
        return formSectionId
    }
}
