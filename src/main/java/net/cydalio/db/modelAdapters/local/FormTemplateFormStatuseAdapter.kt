/*
 * Builds the adapter set for form_template_form_statuses. Both role columns,
 * role_to_bring_form_into_status and role_to_take_form_out_of_status, use the single
 * ProjectUserRole adapter passed to create, so they store roles in the same encoding.
 * form_template_id and id use the UUID adapter, and the timestamps use the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.lib.ProjectUserRole

object FormTemplateFormStatuseAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        projectUserRoleAdapter: EnumColumnAdapter<ProjectUserRole>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_template_form_statuses.Adapter {
        // Because both role columns share one enum adapter, any change to that adapter changes how
        // both columns are read and written.
        return Form_template_form_statuses.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_template_idAdapter = uuidColumnAdapter,
            role_to_bring_form_into_statusAdapter = projectUserRoleAdapter,
            role_to_take_form_out_of_statusAdapter = projectUserRoleAdapter
        )
    }
}
