/*
 * Describes a link placed on a project sheet, optionally at an x/y position, whose nullable fields
 * may name a floorplan, attachment or form by id, with creator, editor and timestamp fields.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class Hyperlink(
        override val id: UUID,
        val description: String?,
        override val positionX: Int?,
        override val positionY: Int?,
        override val projectId: UUID,
        val sheetId: UUID,
        val floorplanId: UUID?,
        val attachmentId: UUID?,
        val formId: UUID?,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : ProjectResource<UUID>, Positionable<UUID>
