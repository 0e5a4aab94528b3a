package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TeamDao
import net.cydalio.db.tables.TableInsignia
import net.cydalio.db.tables.sqlDelight.TeamTable
import net.cydalio.models.Team

/**
 * Generic Dao calls are delegated to teamTable; only the team-specific queries and the table
 * insignia are written out here.
 */
class SqlDelightTeamDaoImpl(private val teamTable: TeamTable) : Dao<Team, UUID> by teamTable, TeamDao {

    override val tableInsignia: TableInsignia
        get() = teamTable.tableInsignia

    /**
     * Built once at construction from the getter, so it holds the table's insignia as read at that
     * time.
     */
    override val tablesInvolvedInActiveTeamsQuery: List<TableInsignia> = listOf(
        tableInsignia
    )

    override fun deleteAllTeamsIn(projectId: UUID) {
        teamTable.deleteAllTeamsIn(projectId)
    }

    override fun findActiveTeamsIn(projectId: UUID): List<Team> {
        return teamTable.selectActiveTeamsIn(projectId)
    }

}
