package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Pm_groups
import net.cydalio.models.PmGroup

object PmGroupsDbModelMapper: DbModelMapper<PmGroup, Pm_groups> {

    /**
     * Copies the row including deleted_at, so soft-deleted groups still map to a model.
     */
    override fun Pm_groups.mapToModel(): PmGroup {
        return PmGroup(
            id = id,
            code = code,
            name = name,
            project_id = project_id,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
        )
    }
}
