/*
 * Converts a form_section_record_inputs row into a FormSectionRecordInput, linking it to its form
 * data type, section record and template input, and passing the default entity id, expression and
 * summary_expression through unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.FormSectionRecordInput

object FormSectionRecordInputsDbModelMapper: DbModelMapper<FormSectionRecordInput, Form_section_record_inputs> {
    override fun Form_section_record_inputs.mapToModel(): FormSectionRecordInput {
        // Named arguments make the order of the lines irrelevant here; each snake_case column
        // feeds the camelCase parameter with the same meaning, for example min_values into
        // minValues.
        return FormSectionRecordInput(
            id = id,
            ordinal = ordinal,
            minValues = min_values,
            maxValues = max_values,
            kind = kind,
            formDataTypeId = form_data_type_id,
            entityType = entity_type,
            formSectionRecordId = form_section_record_id,
            formTemplateSectionRecordInputId = form_template_section_record_input_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            defaultEntityId = default_entity_id,
            expression = expression,
            summaryExpression = summary_expression,
        )
    }
}
