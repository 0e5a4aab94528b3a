/*
 * Describes one get, post, update or delete API event on an attachment multi-hyperlink markup in a
 * project, with the user id, batch number and an optional JSON payload.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteAttachmentMultiHyperlinkMarkup(
    override val id: UUID,
    override val projectId: UUID,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?,
    val apiEvent : ApiEvent,
    val attachmentMultiHyperlinkMarkupId : UUID,
    val attachmentMultiHyperlinkId : UUID
) : RemoteModel<UUID>, ProjectModel<UUID> {
        enum class ApiEvent {
            GET,
            POST,
            UPDATE,
            DELETE
        }

        /**
         * Points to the markup id rather than this record's own id.
         */
        override val localModelId: UUID
            get() = attachmentMultiHyperlinkMarkupId
}
