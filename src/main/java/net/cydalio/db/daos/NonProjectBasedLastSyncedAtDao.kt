/*
 * Declares data access for sync timestamps that belong to no project, keyed by
 * NonProjectBasedLastSyncedAt.Id and addressed by user id, Kind and TargetBackendId region. The
 * update records a from/to window with a rollback count and a first-sync flag, while reset and
 * lookup use the same three-part address.
 */
package net.cydalio.db.daos

import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

interface NonProjectBasedLastSyncedAtDao :
    Dao<NonProjectBasedLastSyncedAt, NonProjectBasedLastSyncedAt.Id> {
    fun updateLastSyncTime(
        from: DateTime,
        havingRollbackCount: Int,
        to: DateTime,
        forUserId: Long,
        forKind: NonProjectBasedLastSyncedAt.Kind,
        forRegionId: TargetBackendId,
        isFirstSyncComplete: Boolean
    )

    fun resetLastSyncedAtFor(
        userId: Long,
        kind: NonProjectBasedLastSyncedAt.Kind,
        regionId: TargetBackendId
    )

    fun findLastSyncedFor(
        userId: Long,
        kind: NonProjectBasedLastSyncedAt.Kind,
        regionId: TargetBackendId
    ): NonProjectBasedLastSyncedAt?

    fun resetAllNonProjectBasedLastSyncedAt()
}
