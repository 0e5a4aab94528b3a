package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.FormSectionRecordInput

object FormSectionRecordInputsDbModelMapper: DbModelMapper<FormSectionRecordInput, Form_section_record_inputs> {
    override fun Form_section_record_inputs.mapToModel(): FormSectionRecordInput {
        // Positional arguments follow the constructor order. min_values and max_values, and the
        // several id columns, could be swapped without any compile error.
        return FormSectionRecordInput(
            id,
            ordinal,
            min_values,
            max_values,
            kind,
            form_data_type_id,
            entity_type,
            form_section_record_id,
            form_template_section_record_input_id,
            project_id,
            creator_user_id,
            last_editor_user_id,
            created_at,
            updated_at,
            device_created_at,
            device_updated_at,
            deleted_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
        )
    }
}
