/*
 * Builds a FormTemplateSectionRecordInput model from one local database row of form template
 * section record inputs. Every column is copied one to one under a camelCase name, with no
 * conversion, validation or defaulting.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_template_section_record_inputs
import net.cydalio.models.FormTemplateSectionRecordInput

object FormTemplateSectionRecordInputsDbModelMapper :
    DbModelMapper<FormTemplateSectionRecordInput, Form_template_section_record_inputs> {
    override fun Form_template_section_record_inputs.mapToModel(): FormTemplateSectionRecordInput {
        // Named arguments tie each value to its parameter by name, so the listing order does not
        // matter. min_values, max_values, both expressions and default_entity_id are all copied as
        // stored.
        return FormTemplateSectionRecordInput(
            id = id,
            ordinal = ordinal,
            minValues = min_values,
            maxValues = max_values,
            kind = kind,
            formDataTypeId = form_data_type_id,
            entityType = entity_type,
            formTemplateSectionRecordId = form_template_section_record_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            expression = expression,
            summaryExpression = summary_expression,
            defaultEntityId = default_entity_id,
        )
    }
}
