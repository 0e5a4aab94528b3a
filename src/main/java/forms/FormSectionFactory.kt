/*
 * Builds FormSection instances by passing each argument straight to the FormSection constructor. A
 * random id is used when none is given. createdAt, updatedAt and deletedAt default to null, while
 * deviceCreatedAt and deviceUpdatedAt must be supplied.
 */
package forms

import net.cydalio.models.FormSection
import org.joda.time.DateTime
import java.util.UUID

object FormSectionFactory {

    fun create(
        id: UUID = UUID.randomUUID(),
        name: String,
        description: String?,
        ordinal: Int,
        formId: UUID,
        formTemplateSectionId: UUID,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null
    ): FormSection {
        // Each parameter maps to the constructor field of the same name, so a new FormSection
        // field needs a matching parameter here.
        return FormSection(
            id = id,
            name = name,
            description = description,
            ordinal = ordinal,
            formId = formId,
            formTemplateSectionId = formTemplateSectionId,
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
