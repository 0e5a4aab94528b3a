/*
 * Records one get or delete API event for a user notification in a project, storing the region id
 * as its own field beside the optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel
import net.cydalio.models.TargetBackendId

data class RemoteUserNotification(
        override val id: UUID,
        override val projectId: UUID,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?,
        val notificationId: UUID,
        /** Region ID, kept outside the JSON blob. */
        val regionId: TargetBackendId,
        val apiEvent: ApiEvent
) : RemoteModel<UUID>, ProjectModel<UUID> {

    /**
     * Points at the notification, not at this record.
     */
    override val localModelId: UUID get() = notificationId

    enum class ApiEvent {
        GET,
        DELETE
    }
}
