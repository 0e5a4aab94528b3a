/*
 * Records one remote API operation on a project folder, keyed by its own id and pointing at the
 * local folder through localModelId.
 */
package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.ProjectModel

data class RemoteFolder(
    override val id: UUID,
    val folderId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {

    // The local model this remote operation refers to
    override val localModelId: UUID
        get() = folderId

    /**
     * All four event kinds are allowed, so a folder can also be created remotely through POST.
     */
    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
