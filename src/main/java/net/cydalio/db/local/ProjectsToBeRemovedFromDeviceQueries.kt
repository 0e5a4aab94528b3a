/*
 * Declares reads and writes for rows keyed by project_id that carry two flags, db_data_nuked and
 * files_deleted, set per project through insert, insertOrReplace or update.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface ProjectsToBeRemovedFromDeviceQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(project_id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectAll(): Query<Projects_to_be_removed_from_device>

  fun selectById(project_id: UUID): Query<Projects_to_be_removed_from_device>

  fun insert(
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  )

  fun insertOrReplace(
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  )

  /**
   * Puts project_id after the two flags, unlike insert, where it comes first.
   */
  fun update(
    db_data_nuked: Boolean,
    files_deleted: Boolean,
    project_id: UUID
  )
}
