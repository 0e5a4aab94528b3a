/*
 * Declares the local-database operations on task check items, each a named CheckboxState entry
 * belonging to one task. Two reads list a task's active items: one as raw rows ordered by
 * device_created_at, and one as the wider SelectActiveFatTaskCheckItemsFor type. The remaining
 * calls look up, delete and write rows, inside a Transacter transaction when batched.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import java.util.UUID

interface TaskCheckItemsQueries : Transacter {
  fun selectActiveCheckItemsOrderedByDeviceCreatedAtFor(task_id: UUID): Query<Task_check_items>

  fun selectActiveFatTaskCheckItemsFor(task_id: UUID):
      Query<SelectActiveFatTaskCheckItemsFor>

  fun selectById(id: UUID): Query<Task_check_items>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  /**
   * Unlike most inserts here, id sits ninth, after the timestamps. update keeps the timestamps
   * first but moves id behind task_id, so argument lists cannot be copied positionally between
   * insert and update.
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
    name: String,
    state: CheckboxState,
    task_id: UUID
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
    name: String,
    state: CheckboxState,
    task_id: UUID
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
    name: String,
    state: CheckboxState,
    task_id: UUID,
    id: UUID
  )
}
