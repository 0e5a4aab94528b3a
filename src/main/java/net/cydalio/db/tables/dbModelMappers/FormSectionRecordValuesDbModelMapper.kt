/*
 * Copies the eleven values of a form_section_records_values row into a FormSectionRecordValue
 * without changing any of them.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_section_record_values
import net.cydalio.models.FormSectionRecordValue

object FormSectionRecordValuesDbModelMapper : DbModelMapper<FormSectionRecordValue, Form_section_record_values> {
    override fun Form_section_record_values.mapToModel(): FormSectionRecordValue {
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, ordinal, form_section_record_id) = this

        // The model constructor takes id, ordinal and the parent record id before the shared audit
        // fields, so the row's leading audit columns move to the end.
        return FormSectionRecordValue(id, ordinal, form_section_record_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
