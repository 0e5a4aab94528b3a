/*
 * Turns one form_section_record_inputs row into a FormSectionRecordInput by unpacking the row and
 * handing every value to the model constructor. mapToModel is a member extension, so it can be
 * called only where this object is in scope, such as inside
 * with(FormSectionRecordInputsDbModelMapper).
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.FormSectionRecordInput

object FormSectionRecordInputsDbModelMapper : DbModelMapper<FormSectionRecordInput, Form_section_record_inputs> {
    override fun Form_section_record_inputs.mapToModel(): FormSectionRecordInput {
        // Destructuring binds by component position, not by name, so this list must follow the
        // row's component order.
        val (
                project_id, creator_user_id,
                last_editor_user_id, created_at,
                updated_at, device_created_at,
                device_updated_at, deleted_at,
                id, ordinal,
                min_values, max_values,
                kind, form_data_type_id,
                entity_type, form_section_record_id,
                form_template_section_record_input_id, default_entity_id,
                expression, summary_expression) = this

        // All twenty values are passed positionally, with the row's eight leading audit fields
        // moved to the end.
        return FormSectionRecordInput(id, ordinal, min_values, max_values, kind, form_data_type_id, entity_type, form_section_record_id, form_template_section_record_input_id, default_entity_id, expression, summary_expression, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
