/*
 * Declares reads, deletes and writes for per-project sync bookkeeping rows that hold a start time
 * and a last sync time. All of these calls can run inside one Transacter transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface SyncableProjectsQueries : Transacter {
  fun selectById(project_id: UUID): Query<Syncable_projects>

  fun selectAll(): Query<Syncable_projects>

  fun selectAllForUser(user_id: Long): Query<Syncable_projects>

  fun selectLastSyncTimeById(project_id: UUID):
      Query<SelectLastSyncTimeById>

  fun selectSyncableProjectsWithStatuses(): Query<SelectSyncableProjectsWithStatuses>

  fun deleteAll()

  fun deleteByIds(project_id: Collection<UUID>)

  fun insert(
    project_id: UUID,
    sync_start_time: DateTime?,
    last_sync_time: DateTime?
  )

  fun insertOrReplace(
    project_id: UUID,
    sync_start_time: DateTime?,
    last_sync_time: DateTime?
  )

  /**
   * Accepts last_sync_time as its only value and takes project_id last, the reverse of the order
   * insert uses.
   */
  fun update(last_sync_time: DateTime?, project_id: UUID)
}
