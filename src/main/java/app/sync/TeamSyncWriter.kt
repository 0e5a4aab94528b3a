/*
 * Handles a team being added. The team row and a RemoteTeam row queuing a POST with the full team
 * JSON are written in one transaction. The team table is then marked changed for the team's
 * project, the remote team table is marked updated, and analytics is told. Only the TeamAdded
 * variant is handled here.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.TeamChange
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Team
import net.cydalio.models.remoteModels.RemoteTeam
import java.util.UUID

/**
 * USAGE: Writes team changes to local storage
 */
class TeamSyncWriter(
        private val database: Database,
        private val teamDao: Dao<Team, UUID>,
        private val remoteTeamDao: RemoteModelDao<RemoteTeam, UUID>,
        private val moshi: Moshi,
        private val analytics: AnalyticsTracker2
) {

    fun applyChange(newData: TeamChange, eventsAccumulator: TableEventsAccumulator) {
        when (newData) {
            is TeamChange.TeamAdded -> {
                val team = newData.team
                val projectId = team.projectId
                // Built inline rather than through a helper; its random id makes each applied
                // addition a separate queued row.
                val remoteTeam = RemoteTeam(
                        id = UUID.randomUUID(),
                        teamId = team.id,
                        projectId = projectId,
                        apiEvent = RemoteTeam.ApiEvent.POST,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        jsonString = team.toJson(moshi, Team::class.java, true)
                )
                database.executeInTransaction {
                    teamDao.insert(team)
                    remoteTeamDao.insert(remoteTeam)
                }
                eventsAccumulator.markTableChangedForProject(teamDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTeamDao.tableName)
                // Runs only after the transaction call returns, so analytics follows the write.
                analytics.trackTeamAdded(team.id, team.projectId)
            }
        }
    }
}
