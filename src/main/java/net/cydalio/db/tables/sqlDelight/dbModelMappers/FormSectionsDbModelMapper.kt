/*
 * Maps a form_sections row, with its name, description, ordinal and the ids of its form and
 * template section, to a FormSection model, passing every column positionally in constructor
 * order.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_sections
import net.cydalio.models.FormSection

object FormSectionsDbModelMapper: DbModelMapper<FormSection, Form_sections> {
    override fun Form_sections.mapToModel(): FormSection {
        return FormSection(
            id,
            name,
            description,
            ordinal,
            form_id,
            form_template_section_id,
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
