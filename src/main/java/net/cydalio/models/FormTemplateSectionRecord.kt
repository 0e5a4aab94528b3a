/*
 * Immutable value for one record under a form template section, linked by formTemplateSectionId,
 * with its ordinal, value-count bounds and the shared project resource audit fields.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Server timestamps may be null, while device timestamps are always set.
 */
data class FormTemplateSectionRecord(
        override val id: UUID,
        val name: String?,
        val ordinal: Int,
        val minValues: Int,
        val maxValues: Int,
        val formTemplateSectionId: UUID,

        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : ProjectResource<UUID>
