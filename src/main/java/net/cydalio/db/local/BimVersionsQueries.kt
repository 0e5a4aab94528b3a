/*
 * Declares the operations on stored BIM version rows: lookup by id, three kinds of delete, and
 * three ways to write a full row. Because it extends Transacter, callers can group several of
 * these calls into one transaction. Writes take every column as a separate argument, with a
 * BimVersion.Status value and joda DateTime timestamps. Each timestamp except the two device times
 * may be null.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import java.util.UUID

import net.cydalio.models.BimVersion

import org.joda.time.DateTime

interface BimVersionsQueries : Transacter {
  /**
   * Returns a Query object rather than a row, so the caller decides how to run it and read its
   * results.
   */
  fun selectById(id: UUID): Query<Bim_versions>

  fun deleteAll()

  /**
   * Takes a collection so that several rows can be removed in one call.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Takes id as the last argument, after all column values, whereas insert takes id before bim_id.
   * Positional calls copied from insert would therefore shift the arguments.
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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int,
    id: UUID
  )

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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int
  )

  /**
   * Has the same parameter names and order as insert, so a call can switch between the two without
   * reordering arguments.
   */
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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int
  )
}
