/*
 * Looks up the stored last-synced row by user, kind and region id, and turns it into a SyncInfo,
 * or into the shared empty SyncInfo when no row exists.
 */
package app.sync4

import app.cydalio.view.SyncInfo
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.models.NonProjectBasedLastSyncedAt

class NonProjectSyncInfoProvider(
  private val lsaDao: NonProjectBasedLastSyncedAtDao
) : SyncInfoProvider {
  override fun getSyncInfo(
    table: NonProjectBasedLastSyncedAt.Kind,
    region: TargetBackend,
    userId: Long
  ): SyncInfo {
    val lastSyncedAt = lsaDao.findLastSyncedFor(
        userId = userId,
        kind = table,
        regionId = region.id
    )

    if (lastSyncedAt != null) {
      // The row's first-sync flag fills both the second and third SyncInfo arguments, where the
      // project provider passes its catch-up flag third.
      return SyncInfo(
          lastSyncedAt.lastSyncTime,
          lastSyncedAt.isFirstSyncComplete,
          lastSyncedAt.isFirstSyncComplete,
          lastSyncedAt.rollbackCount
      )
    }

    return getEmptySyncInfo()
  }
}
