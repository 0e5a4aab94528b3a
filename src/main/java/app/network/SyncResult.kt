/*
 * Represents what a sync can report, with every result tagged by the API user ID: a batch of
 * models for one project, a batch for one backend region, or a single remote result. Because the
 * class is sealed, a when over it can cover all three cases without an else branch.
 */
package app.network

import app.cydalio.view.SyncInfo
import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.DateTime

/**
 * SyncResult represents an individual result or group of results from a sync request.
 */
sealed class SyncResult(val apiUserId: Long) {
  /**
   * Carries one project's models with flags for first-sync and catch-up completion, the sync info
   * to send back and the server's last-synced time.
   */
  class ModelsSynced<out T>(
    val models: List<T>,
    val projectId: UUID,
    apiUserId: Long,
    val isFirstSyncComplete: Boolean,
    val isCatchUpSyncComplete: Boolean,
    val syncInfoToServer: SyncInfo,
    val lastSyncedAtFromServer: DateTime
  ) : SyncResult(apiUserId)

  /**
   * Like ModelsSynced, but grouped by TargetBackend region instead of by project, and it has no
   * catch-up flag.
   */
  class BackendSynced<out T>(
    val models: List<T>,
    apiUserId: Long,
    val isFirstSyncComplete: Boolean,
    val region: TargetBackend,
    val syncInfoToServer: SyncInfo,
    val lastSyncedAtFromServer: DateTime

  ) : SyncResult(apiUserId)


  /**
   * A RemoteModelResult represents a single remote result.
   */
  class RemoteModelResult<out T, out RM : RemoteModel<*>>(
    val model: T?,
    val remoteModel: RM,
    val successfulCall: Boolean
  ) : SyncResult(remoteModel.apiUserId)
}
