/*
 * Maps a form_section_records row onto a FormSectionRecord, reordering the fields but leaving each
 * value unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_section_records
import net.cydalio.models.FormSectionRecord

object FormSectionRecordsDbModelMapper : DbModelMapper<FormSectionRecord, Form_section_records> {
    override fun Form_section_records.mapToModel(): FormSectionRecord {
        // These names are only local labels, so a row type with a different component order would
        // be misread whenever the types still line up.
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            ordinal, min_values,
            max_values, form_section_id,
            form_template_section_record_id) = this

        // Each of the fifteen destructured values is used once.
        return FormSectionRecord(id, name, ordinal, min_values, max_values, form_section_id, form_template_section_record_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
