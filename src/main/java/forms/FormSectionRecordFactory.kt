/*
 * Builds FormSectionRecord instances by passing each argument straight to the FormSectionRecord
 * constructor. A random id is used when none is given, and name, createdAt, updatedAt and
 * deletedAt default to null, while both device times must be supplied.
 */
package forms

import net.cydalio.models.FormSectionRecord
import org.joda.time.DateTime
import java.util.UUID

object FormSectionRecordFactory {

    fun create(
        id: UUID = UUID.randomUUID(),
        name: String? = null,
        ordinal: Int,
        minValues: Int,
        maxValues: Int,
        formSectionId: UUID,
        formTemplateSectionRecordId: UUID,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null
    ): FormSectionRecord {
        // No check is made that minValues does not exceed maxValues or that ordinal is positive;
        // every value passes through as given.
        return FormSectionRecord(
            id = id,
            name = name,
            ordinal = ordinal,
            minValues = minValues,
            maxValues = maxValues,
            formSectionId = formSectionId,
            formTemplateSectionRecordId = formTemplateSectionRecordId,
            projectId = projectId,
            creatorUserId = creatorUserId,
            lastEditorUserId = lastEditorUserId,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            deletedAt = deletedAt
        )
    }
}
