/*
 * Declares UUID-keyed access to syncable projects. It provides a query builder pairing each
 * project with its statuses, and a Flow of one project's last sync time, whose emitted values may
 * be null. It also offers syncability and membership checks and a per-user listing.
 */
package net.cydalio.db.daos

import java.util.UUID

import kotlinx.coroutines.flow.Flow

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.SyncableProjectWithStatuses

import org.joda.time.DateTime

interface SyncableProjectDao : Dao<SyncableProject, UUID> {
    fun buildQueryDataForSyncableProjectsWithStatuses(): QueryData<SyncableProjectWithStatuses>
    fun selectLastSyncTimeById(id: UUID): Flow<DateTime?>
    fun isSyncable(projectId: UUID): Boolean
    fun findIfUserBelongsToActiveSyncableProject(userId: Long, projectId: UUID): Boolean
    fun findAllForUser(userId: Long): List<SyncableProject>
}
