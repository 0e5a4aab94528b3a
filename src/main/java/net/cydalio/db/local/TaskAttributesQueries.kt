/*
 * Declares the local-database operations on task attribute values. Each row ties a task to a task
 * type attribute and carries a number, text or UUID value. Two reads narrow a task's attributes by
 * both project and task; the other methods select, delete or write rows, and Transacter lets
 * callers batch these calls in a transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface TaskAttributesQueries : Transacter {
  fun selectActiveNonHiddenTaskAttributesInTask(project_id: UUID, task_id: UUID):
      Query<Task_attributes>

  fun selectActiveTaskAttributesInTask(project_id: UUID, task_id: UUID): Query<Task_attributes>

  fun selectById(id: UUID): Query<Task_attributes>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  /**
   * number_value is typed String rather than a numeric type, so numeric values cross this
   * interface as text and the caller parses them.
   */
  fun insert(
    id: UUID,
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Takes the same columns as insert, but id moves from first to last, so positional arguments
   * copied from insert would land in the wrong columns.
   */
  fun update(
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )
}
