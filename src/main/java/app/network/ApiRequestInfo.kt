/*
 * Describes one queued sync request, tied either to a region or to a project. Each request carries
 * its persisted-call delegate, batch fetcher, priority, table name and a mutable back-off count.
 * Equality and hashing ignore priority, table name and back-off count. So two entries for the same
 * delegate, fetcher and region or project compare equal even after one has been backed off.
 */
package app.network

import app.sync3.SyncInfoSource
import com.google.common.base.Objects
import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.db.tables.TableName
import sync.PersistedCallStore

sealed interface ApiRequestInfo : Backoffable {
    val apiDelegate: PersistedCallStore<*>
    val priority: Priority
    val batchFetcher: SyncInfoSource?
    val tableName: TableName

    data class NonProjectApiInfo(
        val region: TargetBackend,
        override val apiDelegate: PersistedCallStore<*>,
        override val batchFetcher: SyncInfoSource.RegionSyncInfoSource?,
        override val priority: Priority,
        override val tableName: TableName,
        override var numberOfTimesBackedOff: Int = 0
    ) : ApiRequestInfo {
        // Identity only covers the delegate, the fetcher and the region
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass keeps a NonProjectApiInfo from ever equalling a ProjectApiInfo,
            // although both implement the same interface.
            if (other == null || javaClass != other.javaClass) return false
            other as NonProjectApiInfo
            return apiDelegate == other.apiDelegate && batchFetcher == other.batchFetcher && region == other.region
        }

        /**
         * Hashes exactly the fields that equals compares, so equal entries share a hash code.
         * Changing the back-off count does not move an entry inside a hash set or map.
         */
        override fun hashCode(): Int = Objects.hashCode(apiDelegate, batchFetcher, region)
    }

    data class ProjectApiInfo(
        val projectId: UUID,
        override val apiDelegate: PersistedCallStore<*>,
        override val batchFetcher: SyncInfoSource.ProjectSyncInfoSource?,
        override val priority: Priority,
        override val tableName: TableName,
        override var numberOfTimesBackedOff: Int = 0
    ) : ApiRequestInfo {
        // Identity only covers the delegate, the fetcher and the project
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as ProjectApiInfo
            return apiDelegate == other.apiDelegate && batchFetcher == other.batchFetcher && projectId == other.projectId
        }

        override fun hashCode(): Int = Objects.hashCode(apiDelegate, batchFetcher, projectId)
    }
}
