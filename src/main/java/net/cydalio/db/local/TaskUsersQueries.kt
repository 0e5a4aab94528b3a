/*
 * Declares operations on rows that assign users to tasks, each tying a user_id to a task_id within
 * a project. Reads fetch a task's active users, one active user on a task, a row by id, or the
 * task's active watchers as the wider SelectActiveTaskWatchersForTask type. Deletes and writes
 * complete the set.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface TaskUsersQueries : Transacter {
  fun selectActiveTaskUsersForTask(task_id: UUID): Query<Task_users>

  fun selectActiveTaskUser(task_id: UUID, user_id: Long): Query<Task_users>

  fun selectById(id: UUID): Query<Task_users>

  fun selectActiveTaskWatchersForTask(task_id: UUID, project_id: UUID):
      Query<SelectActiveTaskWatchersForTask>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  /**
   * As with task check items, id sits after deleted_at in insert but comes last in update, behind
   * task_id and user_id.
   */
  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    task_id: UUID,
    user_id: Long
  )

  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    task_id: UUID,
    user_id: Long
  )

  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    task_id: UUID,
    user_id: Long,
    id: UUID
  )
}
