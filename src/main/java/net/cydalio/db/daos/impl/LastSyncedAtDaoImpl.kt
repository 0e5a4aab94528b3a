/*
 * Gives callers a per-project record of when each table last synced, and every member forwards its
 * arguments straight to the LastSyncedAtTable given at construction. This class adds no caching,
 * checks or transactions of its own, so any ordering or atomicity comes from the table or the
 * caller.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.tables.LastSyncedAtTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt

import org.joda.time.DateTime

/**
 * The injected table is the only state. Every read and write, whether single, batch or per
 * project, goes through it.
 */
class LastSyncedAtDaoImpl(private val lastSyncedAtTable: LastSyncedAtTable) : LastSyncedAtDao {
    override fun deleteAllLastSyncedAtFor(projectId: UUID) {
        lastSyncedAtTable.deleteAllLastSyncedAtIn(projectId)
    }

    override fun findLastSyncedAtOfAllTablesIn(projectId: UUID): List<LastSyncedAt> =
        lastSyncedAtTable.findLastSyncedAtOfAllTablesIn(projectId)

    override fun findLastSyncedFor(table: LastSyncedAt.Table, projectId: UUID): LastSyncedAt? =
        lastSyncedAtTable.findLastSyncedFor(table, projectId)

    override val tableName: TableName
        get() = lastSyncedAtTable.tableName

    override fun insert(models: List<LastSyncedAt>) {
        lastSyncedAtTable.insert(models)
    }

    override fun insertOrReplace(models: List<LastSyncedAt>) {
        lastSyncedAtTable.insertOrReplace(models)
    }

    /**
     * Unlike the overload below, this one passes no project id, so the table alone decides which
     * projects' rows are reset.
     */
    override fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>) {
        lastSyncedAtTable.resetLastSyncedAtFor(tables)
    }

    override fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>, projectId: UUID) {
        lastSyncedAtTable.resetLastSyncedAtFor(tables, projectId)
    }

    /**
     * This calls the table's deleteAll, exactly as deleteAll below does, so it removes every row
     * rather than resetting values in place.
     */
    override fun resetLastSyncedAtOfAllTablesOfAllProjects() {
        lastSyncedAtTable.deleteAll()
    }

    /**
     * The Boolean from the table is returned unchanged. What true means is decided by the table.
     */
    override fun rollbackLastSyncedAtIfAhead(
        tables: List<LastSyncedAt.Table>,
        projectId: UUID,
        toDateTime: DateTime
    ): Boolean = lastSyncedAtTable.rollbackLastSyncedAtIfAhead(tables, projectId, toDateTime)

    override fun update(models: List<LastSyncedAt>) {
        lastSyncedAtTable.update(models)
    }

    override fun delete(models: List<LastSyncedAt>) {
        lastSyncedAtTable.delete(models)
    }

    override fun deleteAll() {
        lastSyncedAtTable.deleteAll()
    }

    /**
     * This is the batch form. The single-id overload further down forwards to the table's
     * single-id deleteById.
     */
    override fun deleteById(ids: List<LastSyncedAt.Id>) {
        lastSyncedAtTable.deleteById(ids)
    }

    /**
     * The arguments are forwarded by position. from and to are both DateTime, and the two flags
     * are both Boolean, so swapping either pair would still compile and silently write wrong
     * values.
     */
    override fun updateLastSyncTime(
        from: DateTime,
        havingRollbackCount: Int,
        to: DateTime,
        isFirstSyncComplete: Boolean,
        isCatchUpSyncComplete: Boolean,
        forTable: LastSyncedAt.Table,
        forProjectId: UUID
    ) {
        lastSyncedAtTable.updateLastSyncTime(
            from,
            havingRollbackCount,
            to,
            isFirstSyncComplete,
            isCatchUpSyncComplete,
            forTable,
            forProjectId
        )
    }

    override fun findById(id: LastSyncedAt.Id): LastSyncedAt? =
        lastSyncedAtTable.findById(id)

    override fun delete(model: LastSyncedAt) {
        lastSyncedAtTable.delete(model)
    }

    /**
     * This is the single-id form of the batch deleteById above.
     */
    override fun deleteById(id: LastSyncedAt.Id) {
        lastSyncedAtTable.deleteById(id)
    }

    override fun insert(model: LastSyncedAt) {
        lastSyncedAtTable.insert(model)
    }

    override fun insertOrReplace(model: LastSyncedAt) {
        lastSyncedAtTable.insertOrReplace(model)
    }

    override fun update(model: LastSyncedAt) {
        lastSyncedAtTable.update(model)
    }
}
