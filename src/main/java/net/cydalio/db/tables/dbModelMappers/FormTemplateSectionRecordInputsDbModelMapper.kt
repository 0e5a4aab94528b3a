/*
 * Turns a form_template_section_record_inputs row into a FormTemplateSectionRecordInput and moves
 * the row's eight leading audit fields to the end of the constructor call.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_template_section_record_inputs
import net.cydalio.models.FormTemplateSectionRecordInput

object FormTemplateSectionRecordInputsDbModelMapper : DbModelMapper<FormTemplateSectionRecordInput, Form_template_section_record_inputs> {
    override fun Form_template_section_record_inputs.mapToModel(): FormTemplateSectionRecordInput {
        // Position decides each binding: here expression and summary_expression come before
        // form_template_section_record_id, the reverse of the form_section_record_inputs row
        // layout.
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, ordinal,
            min_values, max_values,
            kind, form_data_type_id,
            entity_type, expression,
            summary_expression, form_template_section_record_id,
            default_entity_id) = this

        // The model keeps the same middle order as this row, so only the audit block moves.
        return FormTemplateSectionRecordInput(id, ordinal, min_values, max_values, kind, form_data_type_id, entity_type, expression, summary_expression, form_template_section_record_id, default_entity_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
