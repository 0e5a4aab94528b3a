/*
 * Declares the queries on the remote_task_users rows, each linking a task to a numeric user id
 * under a local task user id, with a project, an api_event, the acting user, a batch number and
 * optional JSON. Reads go by row id, by task user id or through selectTopApiCall; writes go
 * through insert, insertOrReplace or update; deletes work by id list, project or all.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskUser

interface RemoteTaskUsersQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_task_users>

  /**
   * Selects by the local task_user_id rather than the row id, so the result may hold several rows.
   */
  fun selectByTaskUserId(task_user_id: UUID): Query<Remote_task_users>

  fun selectTopApiCall(): Query<Remote_task_users>

  fun countPersistedApiCallsForLocalModelId(task_user_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * user_id and api_user_id are both Long and sit apart from each other, so their positions need
   * care.
   */
  fun insert(
    id: UUID,
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun update(
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
