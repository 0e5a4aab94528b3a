/*
 * Builds new FormSectionRecordInputValue rows for a given record input and record value, stamping
 * the current user and time as creator, editor and all four timestamps.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.FormSectionRecordInputValue

import org.joda.time.DateTime

object FatFormHelpers {
    /**
     * Each call draws a fresh random id, so two calls with the same arguments give two distinct
     * rows; valueId, userId and valueType default to null and can be left out by name, and
     * deletedAt is always null.
     */
    fun buildFormSectionRecordInputValue(
            valueId: UUID? = null,
            userId: Long? = null,
            valueType: FormSectionRecordInputValue.ValueType? = null,
            currentUserId: Long,
            currentDateTime: DateTime,
            projectId: UUID,
            formSectionRecordInputId: UUID,
            formSectionRecordValueId: UUID,
            flattenedFileUrl: String?,
            thumbUrl: String?
    ) = FormSectionRecordInputValue(
            id = UUID.randomUUID(),
            valueId = valueId,
            valueType = valueType,
            userId = userId,
            formSectionRecordInputId = formSectionRecordInputId,
            formSectionRecordValueId = formSectionRecordValueId,
            flattenedFileUrl = flattenedFileUrl,
            thumbUrl = thumbUrl,
            projectId = projectId,
            creatorUserId = currentUserId,
            lastEditorUserId = currentUserId,
            createdAt = currentDateTime,
            updatedAt = currentDateTime,
            deviceCreatedAt = currentDateTime,
            deviceUpdatedAt = currentDateTime,
            deletedAt = null
    )
}
