/*
 * Copies a FormSectionRecordValue under a new record, keeping its ordinal, project and deletion
 * time.
 */
@file:JvmName("FatFormKt")

package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.FormSectionRecordValue

import org.joda.time.DateTime

/**
 * A new random id is drawn and the given user and time replace the creator, editor and all four
 * timestamps; a deleted source yields a deleted copy.
 */
fun FormSectionRecordValue.clone(
        currentUserId: Long,
        currentDateTime: DateTime,
        newFormSectionRecordId: UUID
) = FormSectionRecordValue(
        id = UUID.randomUUID(),
        ordinal = ordinal,
        formSectionRecordId = newFormSectionRecordId,
        projectId = projectId,
        creatorUserId = currentUserId,
        lastEditorUserId = currentUserId,
        createdAt = currentDateTime,
        updatedAt = currentDateTime,
        deviceCreatedAt = currentDateTime,
        deviceUpdatedAt = currentDateTime,
        deletedAt = deletedAt
)
