/*
 * Converts a project-management group row into the PmGroup model, renaming snake_case columns to
 * camelCase.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Pm_groups
import net.cydalio.models.PmGroup

object PmGroupsDbModelMapper: DbModelMapper<PmGroup, Pm_groups> {

    /**
     * Code, name, project link, editor ids and the device and server timestamps pass straight
     * through. A soft-deleted group keeps its deletedAt, because nothing is filtered here.
     */
    override fun Pm_groups.mapToModel(): PmGroup {
        return PmGroup(
            id = id,
            code = code,
            name = name,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
        )
    }
}
