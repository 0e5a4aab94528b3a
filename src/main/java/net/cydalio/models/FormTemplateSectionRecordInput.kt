/*
 * Immutable value for one input of a form template section record, linked by
 * formTemplateSectionRecordId; kind is required, while the data type, entity type, both
 * expressions and the default entity may each be null.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

import org.joda.time.DateTime

/**
 * As a data class, its equality and copy use every constructor field, audit timestamps included.
 */
data class FormTemplateSectionRecordInput(
        override val id: UUID,
        val ordinal: Int,
        val minValues: Int,
        val maxValues: Int,
        val kind: FormInputKind,
        val formDataTypeId: UUID?,
        val entityType: FormInputEntityType?,
        val expression: String?,
        val summaryExpression: String?,
        val formTemplateSectionRecordId: UUID,
        val defaultEntityId: UUID?,

        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : ProjectResource<UUID>
