/*
 * Converts a form_section_records row into a FormSectionRecord model, carrying over its name,
 * ordinal, minimum and maximum value counts and its parent form section.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_section_records
import net.cydalio.models.FormSectionRecord

object FormSectionRecordsDbModelMapper: DbModelMapper<FormSectionRecord, Form_section_records> {
    override fun Form_section_records.mapToModel(): FormSectionRecord {
        // The arguments must follow the FormSectionRecord constructor order; a swap between
        // parameters of the same type would still compile.
        return FormSectionRecord(
            id,
            name,
            ordinal,
            min_values,
            max_values,
            form_section_id,
            form_template_section_record_id,
            project_id,
            creator_user_id,
            last_editor_user_id,
            created_at,
            updated_at,
            device_created_at,
            device_updated_at,
            deleted_at
        )
    }
}
