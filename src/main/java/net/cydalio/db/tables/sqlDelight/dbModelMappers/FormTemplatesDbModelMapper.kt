/*
 * Builds a FormTemplate model from one local database row of form templates, copying every column
 * under its camelCase name.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_templates
import net.cydalio.models.FormTemplate

object FormTemplatesDbModelMapper :
    DbModelMapper<FormTemplate, Form_templates> {
    override fun Form_templates.mapToModel(): FormTemplate {
        // checksum, published_at, view_edit_permissions and type are handed over as stored, with
        // no recalculation, parsing or default applied.
        return FormTemplate(
            id = id,
            name = name,
            kind = kind,
            checksum = checksum,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            publishedAt = published_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            viewEditPermissions = view_edit_permissions,
            type = type,
        )
    }
}
