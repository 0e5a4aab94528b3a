/*
 * Stores sync progress records, each keyed by the triple of userId, Kind and TargetBackendId
 * region. Every query takes that triple as three separate arguments, unpacked from Id where the
 * Table interface supplies one. Batch inserts, replaces and updates run inside one delegate
 * transaction per call. updateLastSyncTime writes a new sync time for one key and also passes the
 * caller's expected current time and rollback count to the query.
 */
package net.cydalio.db.tables

import org.joda.time.DateTime
import net.cydalio.db.local.NonProjectBasedLastSyncedAtQueries
import net.cydalio.db.tables.dbModelMappers.NonProjectBasedLastSyncedAtDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.NonProjectBasedLastSyncedAt.Id
import net.cydalio.models.NonProjectBasedLastSyncedAt.Kind
import net.cydalio.models.TargetBackendId

/**
 * Source of information about the last time we synced, kept per user, kind and
 * [TargetBackendId] region.
 */
class NonProjectBasedLastSyncedAtTable(
    internal val delegate: NonProjectBasedLastSyncedAtQueries
) : net.cydalio.db.tables.Table<NonProjectBasedLastSyncedAt, Id> {

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override val tableName: TableName
        get() = net.cydalio.db.tables.TableName.NON_PROJECT_BASED_LAST_SYNCED_AT

    /**
     * The composite Id is split into its three parts for the query; no matching row gives null.
     */
    override fun findById(id: Id): net.cydalio.models.NonProjectBasedLastSyncedAt? =
        delegate.selectById(id.userId, id.kind, id.regionId).executeAsOneOrNull()
            ?.let { NonProjectBasedLastSyncedAtDbModelMapper.mapToModel(it) }

    /**
     * Takes the same key triple as findById but runs the delegate's findLastSyncedFor query
     * instead.
     */
    fun findLastSyncedFor(
        userId: Long,
        kind: NonProjectBasedLastSyncedAt.Kind,
        regionId: TargetBackendId
    ): NonProjectBasedLastSyncedAt? =
        delegate.findLastSyncedFor(userId, kind, regionId).executeAsOneOrNull()
            ?.let { NonProjectBasedLastSyncedAtDbModelMapper.mapToModel(it) }

    /**
     * Each insert runs in one shared transaction for the whole list.
     */
    override fun insert(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        for (at in models) {
            try {
                with(at) {
                    delegate.insert(
                        userId = userId,
                        kind = kind,
                        regionId = regionId,
                        isFirstSyncComplete = at.isFirstSyncComplete,
                        lastSyncTime = at.lastSyncTime,
                        rollbackCount = at.rollbackCount
                    )
                }
            } catch (t: Throwable) {
                // The failing model is logged before the rethrow.
                Lumber.e(t, "NonProjectBasedLastSyncedAtTableTable#insert $at")
                // Rethrowing lets the exception leave the transaction block, so earlier inserts in
                // this call are rolled back and the caller still sees the error.
                throw t
            }
        }
    }

    /**
     * Same per-model loop as insert, but without logging, through the delegate's insertOrReplace
     * query.
     */
    override fun insertOrReplace(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        for (at in models) {
            with(at) {
                delegate.insertOrReplace(
                    userId = userId,
                    kind = kind,
                    regionId = regionId,
                    isFirstSyncComplete = at.isFirstSyncComplete,
                    lastSyncTime = at.lastSyncTime,
                    rollbackCount = at.rollbackCount
                )
            }
        }
    }

    /**
     * The key triple picks the row; only isFirstSyncComplete, lastSyncTime and rollbackCount are
     * passed as new values.
     */
    override fun update(models: List<NonProjectBasedLastSyncedAt>) = delegate.transaction {
        for (at in models) {
            with(at) {
                delegate.update(
                    isFirstSyncComplete = at.isFirstSyncComplete,
                    lastSyncTime = at.lastSyncTime,
                    rollbackCount = at.rollbackCount,
                    userId = userId,
                    kind = kind,
                    regionId = regionId
                )
            }
        }
    }

    /**
     * from and havingRollbackCount are passed as givenCurrentLastSyncTime and
     * givenCurrentRollbackCount, alongside the key triple, while to becomes the new lastSyncTime.
     * The rollback count itself is not changed by this call.
     */
    fun updateLastSyncTime(
        from: DateTime,
        havingRollbackCount: Int,
        to: DateTime,
        forUserId: Long,
        forKind: Kind,
        forRegionId: TargetBackendId,
        isFirstSyncComplete: Boolean
    ) {
        delegate.updateLastSyncTime(
            lastSyncTime = to,
            isFirstSyncComplete = isFirstSyncComplete,
            userId = forUserId,
            kind = forKind,
            regionId = forRegionId,
            givenCurrentLastSyncTime = from,
            givenCurrentRollbackCount = havingRollbackCount
        )
    }

    override fun delete(models: List<NonProjectBasedLastSyncedAt>) = deleteById(models.map { it.id })

    /**
     * Issues one delete per Id in list order, each taking the key triple; an empty list issues no
     * query.
     */
    override fun deleteById(ids: List<Id>) {
        ids.forEach {
            delegate.deleteByIds(it.userId, it.kind, it.regionId)
        }
    }

}
