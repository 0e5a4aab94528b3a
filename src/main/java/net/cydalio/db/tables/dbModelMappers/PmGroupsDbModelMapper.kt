/*
 * Maps a stored PM group row onto PmGroup. It copies the creator and editor ids, the server and
 * device timestamps, and deleted_at, together with id, code and name.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Pm_groups
import net.cydalio.models.PmGroup

object PmGroupsDbModelMapper : DbModelMapper<PmGroup, Pm_groups> {
    /**
     * The arguments are named, so their order here, which differs from the other mappers, has no
     * effect.
     */
    override fun Pm_groups.mapToModel(): PmGroup {
        return PmGroup(
                project_id = project_id,
                creator_user_id = creator_user_id,
                last_editor_user_id = last_editor_user_id,
                created_at = created_at,
                updated_at = updated_at,
                device_created_at = device_created_at,
                device_updated_at = device_updated_at,
                deleted_at = deleted_at,
                id = id,
                code = code,
                name = name
        )
    }
}
