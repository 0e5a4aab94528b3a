/*
 * Declares the queries on the remote_tasks rows, each holding a local task id, an optional team
 * and location, a project, a system-generated flag, an api_event, a user, a batch number and
 * optional JSON. Rows are inserted, read, counted and updated, and deleted by id list, project or
 * all; ApiEvent is imported from RemoteTask, and Transacter lets calls share a transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTask
import net.cydalio.models.remoteModels.RemoteTask.ApiEvent

interface RemoteTasksQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_tasks>

  fun selectTopApiCall(): Query<Remote_tasks>

  fun countPersistedApiCallsForLocalModelId(task_id: UUID): Query<Long>

  /**
   * Takes the task_id argument, like countPersistedApiCallsForLocalModelId.
   */
  fun countPersistedApiCallsForProject(task_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * team_id and location_id may be null; is_system_generated must be given as a Boolean.
   */
  fun insert(
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * id is the last parameter, after the new values.
   */
  fun update(
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
