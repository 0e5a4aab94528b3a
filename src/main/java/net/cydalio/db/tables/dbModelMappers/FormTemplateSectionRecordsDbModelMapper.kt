/*
 * Maps a form_template_section_records row to a FormTemplateSectionRecord by destructuring it and
 * constructing the model positionally, leaving the values untouched.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_template_section_records
import net.cydalio.models.FormTemplateSectionRecord

object FormTemplateSectionRecordsDbModelMapper : DbModelMapper<FormTemplateSectionRecord, Form_template_section_records> {
    override fun Form_template_section_records.mapToModel(): FormTemplateSectionRecord {
        // The fourteen names must follow the row's component order. Extra trailing components
        // would be ignored, while too few components would not compile.
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            ordinal, min_values,
            max_values, form_template_section_id) = this

        return FormTemplateSectionRecord(id, name, ordinal, min_values, max_values, form_template_section_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
