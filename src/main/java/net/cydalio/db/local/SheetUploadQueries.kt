/*
 * Declares the SQLDelight operations on sheet upload rows: insert, insert-or-replace, update,
 * lookups by id or project, and deletes by ids, by project or of everything. Because it extends
 * Transacter, several calls can be grouped in one transaction block.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import java.util.UUID

import org.joda.time.DateTime

interface SheetUploadQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Returns an unexecuted Query; rows become Sheet_upload values only when the caller runs it, for
   * example with executeAsList.
   */
  fun findUnprocessedSheetUploadsIn(project_id: UUID): Query<Sheet_upload>

  fun insert(
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  )

  fun insertOrReplace(
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  )

  fun selectById(id: UUID): Query<Sheet_upload>

  /**
   * Unlike insert, this takes id last, after the columns to set, so arguments cannot be passed in
   * insert's order.
   */
  fun update(
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID
  )
}
