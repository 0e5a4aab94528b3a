/*
 * Builds the Project_user table adapter, binding role and pm_role to separate enum adapters, both
 * id columns to the UUID adapter, and deleted_at, the only timestamp column mapped here, to the
 * date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Project_user
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

internal object ProjectUserAdapter {
    /**
     * The UUID adapter is shared by project_id and pm_group_id.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        roleAdapter: EnumColumnAdapter<ProjectUserRole>,
        pmRoleAdapter: EnumColumnAdapter<ProjectUserPmRole>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Project_user.Adapter = Project_user.Adapter(
        project_idAdapter = uuidColumnAdapter,
        roleAdapter = roleAdapter,
        pm_roleAdapter = pmRoleAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        pm_group_idAdapter = uuidColumnAdapter
    )
}
