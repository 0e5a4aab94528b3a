/*
 * Records one remote API operation on a project form, linking the user, batch number and optional
 * JSON payload to the local form through localModelId.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteForm(
    override val id: UUID,
    val formId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    // The local model this remote operation refers to
    override val localModelId: UUID
        get() = formId

    /**
     * The same four event kinds as the folder variant, but a separate type, so values of the two
     * enums cannot be mixed.
     */
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
