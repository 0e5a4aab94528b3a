/*
 * Declares the queries on the remote_task_attributes rows, each holding a local task attribute id,
 * its task and project, an api_event, a user, a batch number and optional JSON. Rows are inserted,
 * read by id or through selectTopApiCall, counted, updated, and deleted by id list, project or
 * all, with Transacter for grouping calls into one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskAttribute

interface RemoteTaskAttributesQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_task_attributes>

  fun selectTopApiCall(): Query<Remote_task_attributes>

  fun countPersistedApiCallsForLocalModelId(task_attribute_id: UUID): Query<Long>

  /**
   * Takes the same task_attribute_id argument as the count above and likewise returns a
   * Query<Long>.
   */
  fun countPersistedApiCallsForProject(task_attribute_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id comes last, after json_string.
   */
  fun update(
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
