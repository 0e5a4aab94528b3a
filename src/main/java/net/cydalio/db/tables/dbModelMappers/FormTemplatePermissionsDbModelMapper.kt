/*
 * Builds a FormTemplatePermission from a form_template_permissions row by reading each property by
 * name, so the result does not depend on the row's component order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_template_permissions
import net.cydalio.models.FormTemplatePermission

object FormTemplatePermissionsDbModelMapper : DbModelMapper<FormTemplatePermission, Form_template_permissions> {
    override fun Form_template_permissions.mapToModel(): FormTemplatePermission {
        return FormTemplatePermission(id, creator_user_id, last_editor_user_id, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, form_template_id, role, kind, enabled)
    }
}
