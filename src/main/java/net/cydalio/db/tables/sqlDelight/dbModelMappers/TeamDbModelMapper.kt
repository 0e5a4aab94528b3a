/*
 * Maps a Teams row to the Team model by copying each column directly, with no conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Teams
import net.cydalio.models.Team

object TeamDbModelMapper : DbModelMapper<Team, Teams> {

    override fun Teams.mapToModel(): Team {
        val dbTeam = this
        val id = dbTeam.id
        val name = dbTeam.name
        val handle = dbTeam.handle
        val projectId = dbTeam.project_id
        val createdAt = dbTeam.created_at
        val updatedAt = dbTeam.updated_at
        val deviceCreatedAt = dbTeam.device_created_at
        val deviceUpdatedAt = dbTeam.device_updated_at
        val deletedAt = dbTeam.deleted_at

        // The arguments are positional, so their order must match Team's constructor. Swapping two
        // fields of the same type, such as createdAt and updatedAt, would still compile and
        // silently store wrong values.
        return Team(
            id, name, handle,
            projectId,
            createdAt, updatedAt,
            deviceCreatedAt, deviceUpdatedAt, deletedAt
        )
    }

}
