/*
 * Builds the adapter set for form_template_permissions. role goes through the ProjectUserRole
 * adapter and kind through the FormPermissionKind adapter. form_template_id and the other ids use
 * the UUID adapter, and the five timestamps use the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_template_permissions
import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.ProjectUserRole

object FormTemplatePermissionsAdapter {
    /**
     * create takes the UUID adapter before the date-time adapter, so callers that pass arguments
     * by position must follow this order.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        roleAdapter: EnumColumnAdapter<ProjectUserRole>,
        kindAdapter: EnumColumnAdapter<FormPermissionKind>
    ): Form_template_permissions.Adapter {
        return Form_template_permissions.Adapter(
            idAdapter = uuidColumnAdapter,
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            form_template_idAdapter = uuidColumnAdapter,
            roleAdapter = roleAdapter,
            kindAdapter = kindAdapter
        )
    }
}
