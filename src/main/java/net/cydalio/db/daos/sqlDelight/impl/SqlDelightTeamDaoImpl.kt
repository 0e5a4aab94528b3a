package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TeamDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TeamTable
import net.cydalio.models.Team

/**
 * Generic Dao calls are delegated to teamTable; only the team-specific queries and the table
 * name are written out here.
 */
class SqlDelightTeamDaoImpl(private val teamTable: TeamTable) : Dao<Team, UUID> by teamTable, TeamDao {

    override val tableName: TableName
        get() = teamTable.tableName

    /**
     * Built once at construction from the getter, so it holds the table's name as read at that
     * time.
     */
    override val tablesInvolvedInActiveTeamsQuery: List<TableName> = listOf(
        tableName
    )

    override fun deleteAllTeamsIn(projectId: UUID) {
        teamTable.deleteAllTeamsIn(projectId)
    }

    override fun findActiveTeamsIn(projectId: UUID): List<Team> {
        return teamTable.selectActiveTeamsIn(projectId)
    }

}
