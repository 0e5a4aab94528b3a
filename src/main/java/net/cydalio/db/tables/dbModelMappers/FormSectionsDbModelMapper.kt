/*
 * Builds a FormSection from a form_sections row by destructuring the row and passing its fourteen
 * values positionally to the model.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_sections
import net.cydalio.models.FormSection

object FormSectionsDbModelMapper : DbModelMapper<FormSection, Form_sections> {
    override fun Form_sections.mapToModel(): FormSection {
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            description, ordinal,
            form_id, form_template_section_id) = this

        // The eight audit fields go last, after the section's own columns, to match the model's
        // parameter order rather than the row's.
        return FormSection(id, name, description, ordinal, form_id, form_template_section_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
