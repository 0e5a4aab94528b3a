/*
 * Declares reads and writes on PM group rows, with reads returned as lazy Query objects of
 * Pm_groups. Because it extends Transacter, several of these calls can be wrapped in one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface PmGroupsQueries : Transacter {
  fun selectById(id: UUID): Query<Pm_groups>

  fun selectActivePmGroupsIn(project_id: UUID): Query<Pm_groups>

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
    code: String,
    name: String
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
    code: String,
    name: String
  )

  /**
   * Takes the row id last, after the values to set, while insert and insertOrReplace take id
   * before code and name; named arguments keep the UUIDs from being swapped.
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
    code: String,
    name: String,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  /**
   * Takes a collection of ids, so one call can remove many groups.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
