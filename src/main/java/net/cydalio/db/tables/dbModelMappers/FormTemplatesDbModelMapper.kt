/*
 * Turns a form_templates row into a FormTemplate, carrying every value across unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_templates
import net.cydalio.models.FormTemplate

object FormTemplatesDbModelMapper : DbModelMapper<FormTemplate, Form_templates> {
    override fun Form_templates.mapToModel(): FormTemplate {
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            kind, checksum,
            published_at, view_edit_permissions,
            type
        ) = this

        // The model interleaves template and audit fields: published_at and view_edit_permissions
        // go between updated_at and device_created_at, and type goes last.
        return FormTemplate(id, name, kind, checksum, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, published_at, view_edit_permissions, device_created_at, device_updated_at, deleted_at, type)
    }
}
