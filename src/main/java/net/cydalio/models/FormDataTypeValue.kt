/*
 * Carries one value tied to a form data type: a nullable slot per kind of value, plus the project,
 * author and timestamp fields ProjectResource requires.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * As a data class, equality spans every field, timestamps included; decimalValue is text, so "1.0"
 * and "1.00" compare unequal.
 */
data class FormDataTypeValue(
        override val id: UUID,
        val longValue: Long?,
        val smallTextValue: String?,
        val bigTextValue: String?,
        val checkboxValue: CheckboxState?,
        val decimalValue: String?,
        val dateValue: LocalDate?,
        val dateTimeValue: DateTime?,
        val hiddenAt: DateTime?,
        val formDataTypeId: UUID,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?) :
        ProjectResource<UUID>
