/*
 * Links one attachment to one multi-hyperlink within a project as an immutable data class.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * flattenedFileUrl and thumbUrl are nullable, and the server timestamps may be null while the
 * device timestamps are never null.
 */
data class AttachmentMultiHyperlink(
        override val id: UUID,

        override val projectId: UUID,

        val attachmentId: UUID,

        val multiHyperlinkId: UUID,

        val flattenedFileUrl: String?,

        val thumbUrl: String?,

        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,

        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,

        override val deletedAt: DateTime?
) : Model<UUID>,
        RemoteAndDeviceCreatable<UUID>,
        RemoteAndDeviceUpdatable<UUID>,
        Deletable<UUID>,
        ProjectModel<UUID>
