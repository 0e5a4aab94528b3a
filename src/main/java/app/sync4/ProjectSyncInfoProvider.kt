package app.sync4

import app.cydalio.view.SyncInfo
import java.util.UUID
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

/**
 * Provides the [SyncInfo] for a project model.
 */
interface ProjectSyncInfoProvider {
  // Returns the sync start time of the project, if it is known.
  fun getSyncStartTime(projectId: UUID): DateTime?

  fun getSyncInfo(table: LastSyncedAt.Table, projectId: UUID): SyncInfo
}
