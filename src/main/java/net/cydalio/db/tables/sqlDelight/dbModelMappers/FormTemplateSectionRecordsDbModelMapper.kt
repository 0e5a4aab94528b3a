/*
 * Builds a FormTemplateSectionRecord model from one local database row of form template section
 * records. Each column is copied under its camelCase name with no conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_template_section_records
import net.cydalio.models.FormTemplateSectionRecord

object FormTemplateSectionRecordsDbModelMapper :
    DbModelMapper<FormTemplateSectionRecord, Form_template_section_records> {
    /**
     * A soft-deleted row still maps, since deleted_at is only copied. min_values and max_values
     * keep their stored values, whether null or not.
     */
    override fun Form_template_section_records.mapToModel(): FormTemplateSectionRecord {
        return FormTemplateSectionRecord(
            id = id,
            name = name,
            ordinal = ordinal,
            minValues = min_values,
            maxValues = max_values,
            formTemplateSectionId = form_template_section_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
