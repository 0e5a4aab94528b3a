/*
 * Manages sync-timestamp records keyed by user, kind and region instead of by project. Standard
 * Dao operations are delegated to the table, and each extra method forwards to a single table
 * call. Resetting deletes rows rather than clearing fields, whether that is every row or the one
 * row for a key.
 */
package net.cydalio.db.daos.sqlDelight.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.db.tables.sqlDelight.NonProjectBasedLastSyncedAtTable
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.TargetBackendId

import org.joda.time.DateTime

class SqlDelightNonProjectBasedLastSyncedAtDaoImpl(
    private val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable
) : Dao<NonProjectBasedLastSyncedAt, NonProjectBasedLastSyncedAt.Id> by nonProjectBasedLastSyncedAtTable, NonProjectBasedLastSyncedAtDao {
    override fun resetAllNonProjectBasedLastSyncedAt() {
        nonProjectBasedLastSyncedAtTable.deleteAll()
    }

    /**
     * Builds the composite Id from its three parts. The order passed here (user, kind, region)
     * must match the Id constructor.
     */
    override fun resetLastSyncedAtFor(userId: Long, kind: NonProjectBasedLastSyncedAt.Kind, regionId: TargetBackendId) {
        nonProjectBasedLastSyncedAtTable.deleteById(
            NonProjectBasedLastSyncedAt.Id(userId, kind, regionId)
        )
    }

    /**
     * All seven arguments pass through unchanged and in the same order, so this signature must
     * stay in step with the table's updateLastSyncTime.
     */
    override fun updateLastSyncTime(from: DateTime, havingRollbackCount: Int, to: DateTime, forUserId: Long, forKind: NonProjectBasedLastSyncedAt.Kind, forRegionId: TargetBackendId, isFirstSyncComplete: Boolean) {
        nonProjectBasedLastSyncedAtTable.updateLastSyncTime(from, havingRollbackCount, to, forUserId, forKind, forRegionId, isFirstSyncComplete)
    }

    /**
     * The nullable result comes straight from the table lookup for the composite key.
     */
    override fun findLastSyncedFor(userId: Long, kind: NonProjectBasedLastSyncedAt.Kind, regionId: TargetBackendId): NonProjectBasedLastSyncedAt? = nonProjectBasedLastSyncedAtTable.findLastSyncedFor(userId, kind, regionId)
}
