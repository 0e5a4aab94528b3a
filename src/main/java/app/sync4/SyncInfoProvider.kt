package app.sync4

import app.cydalio.view.SyncInfo
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.NonProjectBasedLastSyncedAt

/**
 * Provides the [SyncInfo] for a non-project based model.
 */
interface SyncInfoProvider {
  /**
   * Looks up sync state per table, backend region and user, so the same table tracks separate
   * progress for each user and region.
   */
  fun getSyncInfo(
    table: NonProjectBasedLastSyncedAt.Kind,
    region: TargetBackend,
    userId: Long
  ): SyncInfo
}
