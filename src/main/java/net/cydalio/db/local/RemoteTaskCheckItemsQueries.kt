/*
 * Declares the queries on the remote_task_check_items rows, each holding a local check item id,
 * its task and project, an api_event, a user, a batch number and optional JSON. Rows are written
 * by insert, insertOrReplace or update, read through lazy Query objects, counted, and deleted by
 * id list, project or all; Transacter groups calls into a transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

interface RemoteTaskCheckItemsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_task_check_items>

  fun selectTopApiCall(): Query<Remote_task_check_items>

  fun countPersistedApiCallsForLocalModelId(task_check_item_id: UUID): Query<Long>

  /**
   * Takes the same task_check_item_id argument as countPersistedApiCallsForLocalModelId and also
   * returns a Query<Long>.
   */
  fun countPersistedApiCallsForProject(task_check_item_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * id is the final parameter here, not the first.
   */
  fun update(
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
