/*
 * Links one RFI to one task inside a project, holding the shared ProjectResource fields alongside
 * the two referenced UUIDs.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class RfiTask(
        override val id: UUID,
        override val createdAt: DateTime,
        override val updatedAt: DateTime,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        val rfiId: UUID,
        val taskId: UUID) : ProjectResource<UUID>
