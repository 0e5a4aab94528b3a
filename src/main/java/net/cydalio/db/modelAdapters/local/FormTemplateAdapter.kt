/*
 * Builds the adapter set for form_templates, which needs three enum converters. kind uses the
 * FormKind adapter, view_edit_permissions the ViewEditPermissions adapter and type the FormType
 * adapter. published_at shares the date-time adapter with the bookkeeping timestamps, and id and
 * project_id use the UUID adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_templates
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions

object FormTemplateAdapter {
    /**
     * Each enum adapter parameter is typed by its own enum class, so each enum column gets the
     * converter for its enum.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        formKindColumnAdapter: EnumColumnAdapter<FormKind>,
        formViewEditPermissionsAdapter: EnumColumnAdapter<ViewEditPermissions>,
        uuidColumnAdapter: UuidColumnAdapter,
        formTypeColumnAdapter: EnumColumnAdapter<FormType>
    ): Form_templates.Adapter {
        return Form_templates.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            kindAdapter = formKindColumnAdapter,
            published_atAdapter = dateTimeColumnAdapter,
            view_edit_permissionsAdapter = formViewEditPermissionsAdapter,
            typeAdapter = formTypeColumnAdapter
        )
    }
}
