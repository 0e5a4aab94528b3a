/*
 * Converts a form_template_sections row into a FormTemplateSection, passing its fourteen values
 * positionally after destructuring.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_template_sections
import net.cydalio.models.FormTemplateSection

object FormTemplateSectionsDbModelMapper : DbModelMapper<FormTemplateSection, Form_template_sections> {
    override fun Form_template_sections.mapToModel(): FormTemplateSection {
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            description, ordinal,
            form_template_id, summary_expression) = this

        // summary_expression sits between form_template_id and the audit fields in both the row
        // and the model, so only the audit block changes place.
        return FormTemplateSection(id, name, description, ordinal, form_template_id, summary_expression, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
