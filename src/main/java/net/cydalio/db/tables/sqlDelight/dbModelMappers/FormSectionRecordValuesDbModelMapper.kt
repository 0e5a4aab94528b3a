/*
 * Maps a form_section_record_values row to FormSectionRecordValue, passing its id, its ordinal,
 * the parent form_section_record_id, the project and user ids and the timestamp columns
 * positionally, so their order must follow the constructor.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_section_record_values
import net.cydalio.models.FormSectionRecordValue

object FormSectionRecordValuesDbModelMapper: DbModelMapper<FormSectionRecordValue, Form_section_record_values> {
    override fun Form_section_record_values.mapToModel(): FormSectionRecordValue {
        return FormSectionRecordValue(
            id,
            ordinal,
            form_section_record_id,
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
