/*
 * Declares operations on relations linking two tasks. It offers reads for a task's active
 * relations and for an active relation between two given tasks, plus lookups, deletes and writes
 * that callers can batch through Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface TaskRelationsQueries : Transacter {
  fun findActiveTaskRelationsForTask(task_id: UUID): Query<Task_relations>

  /**
   * The two ids are positional as task_1_id and task_2_id, matching the column names that insert
   * and update write.
   */
  fun findActiveTaskRelationBetweenTasks(
    task_1_id: UUID,
    task_2_id: UUID
  ): Query<Task_relations>

  fun selectById(id: UUID): Query<Task_relations>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun insert(
    id: UUID,
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Has no last_editor_user_id, unlike most row types here, so only creator_user_id records who
   * made the relation; id moves to the end.
   */
  fun update(
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )
}
