/*
 * Maps a Teams row onto a Team model, copying its columns in constructor order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Teams
import net.cydalio.models.Team

object TeamDbModelMapper: DbModelMapper<Team, Teams> {

    override fun Teams.mapToModel() =
        Team(id, name, handle, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)

}
