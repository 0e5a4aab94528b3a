/*
 * Stores per-user last-sync records that belong to no project, keyed by user id, kind and region.
 * Every method forwards to the injected table, which also supplies the generic Dao members through
 * class delegation, so this class keeps no state of its own.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.db.tables.NonProjectBasedLastSyncedAtTable
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.NonProjectBasedLastSyncedAt.Kind
import net.cydalio.models.TargetBackendId

import org.joda.time.DateTime

internal class NonProjectBasedLastSyncedAtDaoImpl(private val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable) : NonProjectBasedLastSyncedAtDao, Dao<NonProjectBasedLastSyncedAt, NonProjectBasedLastSyncedAt.Id> by nonProjectBasedLastSyncedAtTable {
    override fun resetLastSyncedAtFor(userId: Long, kind: Kind, regionId: TargetBackendId) {
        // Resetting deletes the record for this composite key instead of clearing its time fields.
        nonProjectBasedLastSyncedAtTable.deleteById(NonProjectBasedLastSyncedAt.Id(userId, kind, regionId))
    }

    override fun resetAllNonProjectBasedLastSyncedAt() {
        // Removes the records for every user, kind and region at once.
        nonProjectBasedLastSyncedAtTable.deleteAll()
    }

    override fun updateLastSyncTime(from: DateTime, havingRollbackCount: Int, to: DateTime, forUserId: Long, forKind: Kind, forRegionId: TargetBackendId, isFirstSyncComplete: Boolean) {
        nonProjectBasedLastSyncedAtTable.updateLastSyncTime(from, havingRollbackCount, to, forUserId, forKind, forRegionId, isFirstSyncComplete)
    }

    override fun findLastSyncedFor(userId: Long, kind: Kind, regionId: TargetBackendId): NonProjectBasedLastSyncedAt? {
        return nonProjectBasedLastSyncedAtTable.findLastSyncedFor(userId, kind, regionId)
    }
}
