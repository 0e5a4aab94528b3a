/*
 * Describes one get, delete or restore API event on an automatic hyperlink in a project, linked
 * back to the hyperlink through localModelId.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteAutomaticHyperlink(
        override val id: UUID,
        val automaticHyperlinkId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long) : RemoteModel<UUID>, ProjectModel<UUID> {

    enum class ApiEvent {
        GET,
        DELETE,
        RESTORE
    }

    /**
     * Always null, because these events are built with no JSON payload.
     */
    override val jsonString: String? = null

    override val localModelId: UUID
        get() = automaticHyperlinkId
}
