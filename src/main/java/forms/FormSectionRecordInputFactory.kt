/*
 * Builds a FormSectionRecordInput from named arguments. When they are not given, the id is a fresh
 * random UUID and the server timestamps, deletion time and both expressions are null.
 */
package forms

import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime
import java.util.UUID

object FormSectionRecordInputFactory {
    /**
     * minValues and maxValues are passed through without checks, so nothing here keeps minValues
     * at or below maxValues.
     */
    fun createFormSectionRecordInput(
        id: UUID = UUID.randomUUID(),
        ordinal: Int,
        minValues: Int,
        maxValues: Int,
        kind: FormInputKind,
        formDataTypeId: UUID?,
        entityType: FormInputEntityType?,
        formSectionRecordId: UUID,
        formTemplateSectionRecordInputId: UUID,
        defaultEntityId: UUID?,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null,
        expression: String? = null,
        summaryExpression: String? = null
    ): FormSectionRecordInput {
        // The constructor is called positionally, and there expression and summaryExpression sit
        // between defaultEntityId and projectId, unlike in this function's parameter list.
        // Neighbouring arguments often share a type, so reordering them by mistake would still
        // compile.
        return FormSectionRecordInput(
            id,
            ordinal,
            minValues,
            maxValues,
            kind,
            formDataTypeId,
            entityType,
            formSectionRecordId,
            formTemplateSectionRecordInputId,
            defaultEntityId,
            expression,
            summaryExpression,
            projectId,
            creatorUserId,
            lastEditorUserId,
            createdAt,
            updatedAt,
            deviceCreatedAt,
            deviceUpdatedAt,
            deletedAt)
    }
}
