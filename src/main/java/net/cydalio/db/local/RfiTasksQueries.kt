/*
 * Declares the typed operations on the local table that joins RFIs to tasks by rfi_id and task_id.
 * It follows the shared pattern of deletes, insert, insertOrReplace, update and Query-returning
 * reads, and Transacter is available for grouping writes.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface RfiTasksQueries : Transacter {
  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  public fun insert(
    id: UUID,
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  )

  public fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  )

  public fun selectById(id: UUID): Query<Rfi_tasks>

  /**
   * project_id comes before rfi_id, and both are UUIDs, so swapping them still compiles but
   * queries the wrong keys.
   */
  public fun selectActiveRfiTasksIn(project_id: UUID, rfi_id: UUID): Query<Rfi_tasks>

  /**
   * id is the final parameter here, after ten column values that otherwise keep the order they
   * have in insert.
   */
  public fun update(
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    id: UUID
  )
}
