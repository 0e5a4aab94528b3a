/*
 * Records, per user, sync kind and backend region, whether the first sync has finished, when the
 * last sync ran and the rollback count. The three key values form a composite Id. Equals, hashCode
 * and toString are written by hand over all six constructor values.
 */
package net.cydalio.models

import org.joda.time.DateTime

class NonProjectBasedLastSyncedAt(
    val userId: Long,
    val kind: Kind,
    val regionId: TargetBackendId,

    val isFirstSyncComplete: Boolean,
    val lastSyncTime: DateTime,
    val rollbackCount: Int
) : Model<NonProjectBasedLastSyncedAt.Id> {
    enum class Kind {
        MARKUP_SYMBOL,
        MARKUP_SYMBOL_CATEGORY,
        MARKUP_SYMBOL_CATEGORY_SYMBOL,
        PROJECTS,
        USER_NOTIFICATION,
        USER
    }

    /**
     * Built once at construction from the three key values only, so records that differ just in
     * sync state still carry matching key values.
     */
    override val id: Id = Id(userId, kind, regionId)

    class Id(val userId: Long, val kind: Kind, val regionId: TargetBackendId)

    /**
     * Two records are equal only when all six values match, so the sync state counts as well as
     * the key triple.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NonProjectBasedLastSyncedAt) return false

        if (userId != other.userId) return false
        if (kind != other.kind) return false
        if (regionId != other.regionId) return false
        if (isFirstSyncComplete != other.isFirstSyncComplete) return false
        if (lastSyncTime != other.lastSyncTime) return false
        if (rollbackCount != other.rollbackCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + regionId.hashCode()
        result = 31 * result + isFirstSyncComplete.hashCode()
        result = 31 * result + lastSyncTime.hashCode()
        result = 31 * result + rollbackCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "NonProjectBasedLastSyncedAt(userId=$userId, kind=$kind, regionId=$regionId, isFirstSyncComplete=$isFirstSyncComplete, lastSyncTime=$lastSyncTime, rollbackCount=$rollbackCount)"
    }
}
