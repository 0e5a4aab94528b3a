/*
 * Declares the read and write operations for Bims rows. It covers deletes (all rows, by ids, or by
 * project), insert, insertOrReplace and update writes, and reads that return SQLDelight Query
 * objects. Because it extends Transacter, callers can group several of these calls in one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface BimsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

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
    folder_id: UUID?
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
    folder_id: UUID?
  )

  fun selectById(id: UUID): Query<Bims>

  fun countActiveBimsIn(project_id: UUID): Query<Long>

  fun selectActiveBimsWithLatestVersionAndFolderIn(project_id: UUID):
      Query<SelectActiveBimsWithLatestVersionAndFolderIn>

  /**
   * Unlike insert, update takes id last, after the values it writes. Two Long user ids and five
   * DateTime values sit side by side, so swapped positional arguments still compile.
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
    name: String,
    folder_id: UUID?,
    id: UUID
  )
}
