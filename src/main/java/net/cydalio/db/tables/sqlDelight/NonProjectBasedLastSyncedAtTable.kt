/*
 * Stores per-user sync bookkeeping (last sync time, first-sync flag and rollback count) behind the
 * generic Table contract, keyed by user, kind and region. Every keyed query splits the composite
 * NonProjectBasedLastSyncedAt.Id into those three parts, so deletes, lookups and updates each
 * address one row by that triple. Each batch write shares one delegate transaction.
 * updateLastSyncTime and findLastSyncedFor are extra entry points beyond the contract.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.NonProjectBasedLastSyncedAtQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.NonProjectBasedLastSyncedAtDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

class NonProjectBasedLastSyncedAtTable(private val delegate: NonProjectBasedLastSyncedAtQueries) :
    Table<NonProjectBasedLastSyncedAt, NonProjectBasedLastSyncedAt.Id> {

    override val tableName get() = TableName.NON_PROJECT_BASED_LAST_SYNCED_AT

    override fun insert(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        models.forEach {
            try {
                delegate.insert(
                    user_id = it.userId,
                    lsa_kind = it.kind,
                    region_id = it.regionId,
                    is_first_sync_complete = it.isFirstSyncComplete,
                    last_sync_time = it.lastSyncTime,
                    rollback_count = it.rollbackCount
                )
            } catch (exception: Throwable) {
                // The failing model is logged and the exception rethrown. Rethrowing lets the
                // transaction roll back the inserts already made for this batch, so a partial list
                // is not committed.
                Lumber.e(exception, "NonProjectBasedLastSyncedAtTableTable#insert ${it}")
                throw exception
            }
        }
    }

    override fun insertOrReplace(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        models.forEach {
            delegate.insertOrReplace(user_id = it.userId, lsa_kind = it.kind, region_id = it.regionId, is_first_sync_complete = it.isFirstSyncComplete, last_sync_time = it.lastSyncTime, rollback_count = it.rollbackCount)
        }
    }

    override fun update(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        models.forEach {
            // Only the three state columns take new values here. The user, kind and region triple
            // is passed alongside them to pick the row.
            delegate.update(is_first_sync_complete = it.isFirstSyncComplete, last_sync_time = it.lastSyncTime, rollback_count = it.rollbackCount, user_id = it.userId, lsa_kind = it.kind, region_id = it.regionId)
        }
    }

    override fun delete(models: List<NonProjectBasedLastSyncedAt>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<NonProjectBasedLastSyncedAt.Id>) {
        // Each id needs its own delete call because the key is three columns rather than one
        // value. These calls run outside a transaction, so a failure partway through leaves the
        // earlier deletions in place.
        ids.forEach {
            delegate.deleteByIds(user_id = it.userId, lsa_kind = it.kind, region_id = it.regionId)
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: NonProjectBasedLastSyncedAt.Id): NonProjectBasedLastSyncedAt? {
        return delegate.selectById(user_id = id.userId, lsa_kind = id.kind, region_id = id.regionId).executeAsOneOrNull()
            ?.let { NonProjectBasedLastSyncedAtDbModelMapper.mapToModel(it) }
    }

    fun updateLastSyncTime(
        from: DateTime,
        havingRollbackCount: Int,
        to: DateTime,
        forUserId: Long,
        forKind: NonProjectBasedLastSyncedAt.Kind,
        forRegionId: TargetBackendId,
        isFirstSyncComplete: Boolean
    ) {
        // Besides the new time and first-sync flag, the expected old time (from) and
        // havingRollbackCount are passed with the key as last_sync_time_ and rollback_count.
        // Whether a row changes therefore depends on the query's conditions, and the method
        // returns nothing that tells the caller.
        delegate.updateLastSyncTime(
            last_sync_time = to,
            is_first_sync_complete = isFirstSyncComplete,
            user_id = forUserId,
            lsa_kind = forKind,
            region_id = forRegionId,
            last_sync_time_ = from,
            rollback_count = havingRollbackCount
        )
    }

    fun findLastSyncedFor(
        userId: Long,
        kind: NonProjectBasedLastSyncedAt.Kind,
        regionId: TargetBackendId
    ): NonProjectBasedLastSyncedAt? {
        // Returns null when no row exists for this user, kind and region triple.
        return delegate.findLastSyncedFor(userId, kind, regionId).executeAsOneOrNull()
            ?.let { NonProjectBasedLastSyncedAtDbModelMapper.mapToModel(it) }
    }
}
