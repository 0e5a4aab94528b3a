package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TeamDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TeamTable
import net.cydalio.models.Team

@Suppress("UNCHECKED_CAST")
class TeamDaoImpl(private val teamTable: TeamTable)
  : TeamDao,
    Dao by teamTable as Dao {

  /**
   * Computed once at construction from the delegated table's name; active teams read only that
   * table.
   */
  override val tablesInvolvedInActiveTeamsQuery: List<TableName> = listOf(tableName)

  override fun findActiveTeamsIn(projectId: UUID): List<Team> {
    return teamTable.selectActiveTeamsIn(projectId)
  }

  /**
   * Removes every team of the project; other tables are left as they are.
   */
  override fun deleteAllTeamsIn(projectId: UUID) {
    teamTable.deleteAllTeamsIn(projectId)
  }

}
