/*
 * Declares access to Team records, exposing the tables involved in the active-teams query as a
 * property and a per-project lookup and deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.tables.TableName
import net.cydalio.models.Team

interface TeamDao : Dao<Team, UUID> {

    val tablesInvolvedInActiveTeamsQuery: List<TableName>

    fun findActiveTeamsIn(projectId: UUID): List<Team>

    fun deleteAllTeamsIn(projectId: UUID)
}
