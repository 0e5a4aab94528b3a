/*
 * Groups two sync-info lookups under one marker type: one keyed by project, which can also be
 * reset, and one keyed by region. Both return a BatchFetchResponse.
 */
package app.sync3

import net.cydalio.app.models.lib.TargetBackend
import java.util.UUID

interface SyncInfoSource {
    interface ProjectSyncInfoSource : SyncInfoSource {
        fun getSyncInfo(projectId: UUID): BatchFetchResponse

        fun resetSyncInfo(projectId: UUID)
    }
    interface RegionSyncInfoSource : SyncInfoSource {
        fun getSyncInfo(region: TargetBackend): BatchFetchResponse
    }
}
