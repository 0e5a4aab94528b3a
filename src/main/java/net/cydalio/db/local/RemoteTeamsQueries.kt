/*
 * Declares the queries on the remote_teams rows, each holding a local team id, its project, an
 * api_event, a user, a batch number and optional JSON. Rows are written by insert, insertOrReplace
 * or update, read by id or through selectTopApiCall, counted per team id, and deleted by id list,
 * project or all, with Transacter for transactions.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTeam

interface RemoteTeamsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_teams>

  fun selectTopApiCall(): Query<Remote_teams>

  fun countPersistedApiCallsForLocalModelId(team_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id comes last, after json_string.
   */
  fun update(
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
