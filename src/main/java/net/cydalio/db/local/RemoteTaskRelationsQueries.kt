/*
 * Declares the queries on the remote_task_relations rows, each linking two tasks through a local
 * relation id, along with a project, an api_event, a user, a batch number and optional JSON. Rows
 * are written by insert, insertOrReplace or update, read by id or through selectTopApiCall,
 * counted per relation id, and deleted by id list, project or all, with Transacter grouping.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskRelation

interface RemoteTaskRelationsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_task_relations>

  fun selectTopApiCall(): Query<Remote_task_relations>

  fun countPersistedApiCallsForLocalModelId(task_relation_id: UUID): Query<Long>

  /**
   * Takes the relation id, not a project id, and returns a Query<Long>.
   */
  fun countPersistedApiCallsForProject(task_relation_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * task_1_id and task_2_id are both required and are told apart only by position, so swapping
   * them compiles without error.
   */
  fun insert(
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskRelation.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskRelation.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id is last, after json_string.
   */
  fun update(
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskRelation.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
