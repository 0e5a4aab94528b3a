/*
 * TasksFormsQueries declares the operations on rows that link a task to a form, returned as
 * Tasks_forms. Because it extends Transacter, callers can group these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface TasksFormsQueries : Transacter {
  fun selectActiveTaskFormById(task_id: UUID, form_id: UUID): Query<Tasks_forms>

  /**
   * Returns only the ids, filtered by both the task and the creator's user id.
   */
  fun selectActiveTaskFormIdsForTask(task_id: UUID, creator_user_id: Long): Query<UUID>

  fun selectById(id: UUID): Query<Tasks_forms>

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
    form_id: UUID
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
    form_id: UUID
  )

  /**
   * Takes every column of the row with id moved to the end, where it picks the row to change.
   */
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
    form_id: UUID,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()
}
