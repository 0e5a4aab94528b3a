/*
 * Models one attachment of an RFI as an immutable, serializable data class, holding the shared
 * project-resource fields, the owning rfiId, file links and size, a kind and which part of the RFI
 * it is attached to.
 */
package net.cydalio.models

import java.io.Serializable
import java.util.UUID

import org.joda.time.DateTime

data class RfiAttachment(
        override val id: UUID,

        override val createdAt: DateTime?,

        override val updatedAt: DateTime?,

        override val deviceCreatedAt: DateTime,

        override val deviceUpdatedAt: DateTime,

        override val deletedAt: DateTime?,

        override val projectId: UUID,

        override val creatorUserId: Long,

        override val lastEditorUserId: Long,

        val rfiId: UUID,

        val name: String?,
        val kind: Kind,
        val originalUrl: String?,
        val fileUrl: String?,
        val flattenedFileUrl: String?,
        val thumbUrl: String?,

        val fileSize: Int?,

        val fwObjectId: UUID?,

        val attachedTo: AttachedTo,

        val attachmentId: UUID?
) : Serializable, ProjectResource<UUID> {
    /**
     * Kind is not nullable, so an attachment that fits none of the listed categories must be given
     * UNKNOWN.
     */
    enum class Kind {
        NEW_FILE,
        EXISTING_FILE,
        OVER_LIMIT_FILE,
        CROPPED_PLAN,
        NEW_PHOTO,
        EXISTING_PHOTO,
        UNKNOWN
    }

    enum class AttachedTo {
        QUESTION,
        ANSWER,
        UNKNOWN
    }
}
