/*
 * Serves project sync state from two DAOs. getSyncStartTime gives the project's syncStartTime, or
 * null when the project is not found. getSyncInfo turns the stored row for a table and project
 * into a SyncInfo, falling back to the shared empty one.
 */
package app.sync4

import app.cydalio.view.SyncInfo
import java.util.UUID
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

class ProjectSyncInfoProviderImpl(
  private val lsaDao: LastSyncedAtDao,
  private val syncableProjectDao: SyncableProjectDao
) : ProjectSyncInfoProvider {
  override fun getSyncStartTime(projectId: UUID): DateTime? {
    return syncableProjectDao.findById(projectId)?.syncStartTime
  }

  override fun getSyncInfo(table: LastSyncedAt.Table, projectId: UUID): SyncInfo {
    val lastSyncedAt = lsaDao.findLastSyncedFor(table, projectId = projectId)

    if (lastSyncedAt != null) {
      // Here the third argument takes the row's own catch-up flag.
      return SyncInfo(
          lastSyncedAt.lastSyncTime,
          lastSyncedAt.isFirstSyncComplete,
          lastSyncedAt.isCatchUpSyncComplete,
          lastSyncedAt.rollbackCount
      )
    }

    return getEmptySyncInfo()
  }
}
