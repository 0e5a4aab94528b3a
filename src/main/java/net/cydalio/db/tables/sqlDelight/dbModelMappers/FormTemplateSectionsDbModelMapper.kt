/*
 * Builds a FormTemplateSection model from one local database row of form template sections. Each
 * column is copied one to one under a camelCase name.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_template_sections
import net.cydalio.models.FormTemplateSection

object FormTemplateSectionsDbModelMapper :
    DbModelMapper<FormTemplateSection, Form_template_sections> {
    override fun Form_template_sections.mapToModel(): FormTemplateSection {
        // Nothing is computed here: summary_expression, description and the timestamps reach the
        // model exactly as they were read from the row.
        return FormTemplateSection(
            id = id,
            name = name,
            description = description,
            ordinal = ordinal,
            formTemplateId = form_template_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            summaryExpression = summary_expression,
        )
    }
}
