/*
 * Declares the queries on the Remote_tasks_forms rows, each holding a project, a user, a batch
 * number, optional JSON, a row id, a local task form id, its task and form, and an api_event. Rows
 * are inserted, read by id or through selectTopApiCall, counted, updated and deleted by id list,
 * project or all, with Transacter for transactions.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskForm

interface RemoteTaskFormsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_tasks_forms>

  fun selectTopApiCall(): Query<Remote_tasks_forms>

  fun countPersistedApiCallsForLocalModelId(task_form_id: UUID): Query<Long>

  /**
   * Takes the task_form_id argument, the same as the count above.
   */
  fun countPersistedApiCallsForProject(task_form_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * The order differs from the sibling tables: project_id comes first, id is fifth, and api_event
   * is last, so positional calls copied from another table will misplace arguments.
   */
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent,
  )

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent,
  )

  /**
   * id moves from fifth place to the end, after api_event.
   */
  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent,
    id: UUID,
  )

  fun deleteAll()
}
