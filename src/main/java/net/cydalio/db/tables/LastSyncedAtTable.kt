/*
 * Persists per-project, per-table sync progress (first-sync and catch-up flags, last sync time,
 * rollback count) through the LastSyncedAtQueries delegate. Each row is keyed by the pair of
 * project id and table, and every lookup, update and delete passes that pair. Batch writes run
 * inside a delegate transaction, reads turn rows into models with LastSyncedAtDbModelMapper, and
 * single-model overrides hand off to the Table interface's defaults. On top of the generic Table
 * contract it offers sync steps that advance, roll back or reset the last sync time per table.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.LastSyncedAtQueries
import net.cydalio.db.local.Last_synced_at
import net.cydalio.db.tables.dbModelMappers.LastSyncedAtDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.LastSyncedAt

import org.joda.time.DateTime

class LastSyncedAtTable(private val delegate: LastSyncedAtQueries) :
        Table<LastSyncedAt, LastSyncedAt.Id> {
    override val tableName: TableName
        get() = TableName.LAST_SYNCED_AT

    override fun insert(models: List<LastSyncedAt>) {
        // All inserts share one transaction, so the exception rethrown below aborts the whole
        // batch instead of leaving part of the list written.
        delegate.transaction {
            models.forEach { at ->
                try {
                    delegate.insert(
                            at.projectId,
                            at.table,
                            at.isFirstSyncComplete,
                            at.isCatchUpSyncComplete,
                            at.lastSyncTime,
                            at.rollbackCount
                    )
                } catch (e: Throwable) {
                    // Logs which model failed, then rethrows so the failure still reaches the
                    // transaction and the caller.
                    Lumber.e(e, "LastSyncedAtTable#insert $at")

                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<LastSyncedAt>) {
        delegate.transaction {
            models.forEach { at ->
                delegate.insertOrReplace(
                        at.projectId,
                        at.table,
                        at.isFirstSyncComplete,
                        at.isCatchUpSyncComplete,
                        at.lastSyncTime,
                        at.rollbackCount
                )
            }
        }
    }

    override fun update(models: List<LastSyncedAt>) {
        delegate.transaction {
            models.forEach { at ->
                val projectId = at.projectId
                val table = at.table
                // The written values come first and the key pair comes last; the two Boolean flags
                // share a type, so swapping them would still compile.
                delegate.update(
                        at.isFirstSyncComplete,
                        at.isCatchUpSyncComplete,
                        at.lastSyncTime,
                        at.rollbackCount,
                        projectId,
                        table
                )
            }
        }
    }

    /**
     * Issues one delete per id with no transaction around the loop, so each delete stands alone;
     * an empty list does nothing.
     */
    override fun deleteById(ids: List<LastSyncedAt.Id>) {
        ids.forEach { id ->
            delegate.deleteByIds(id.projectId, id.table)
        }
    }

    override fun deleteAll() = delegate.deleteAll()

    override fun deleteById(id: LastSyncedAt.Id) = super.deleteById(id)

    override fun delete(models: List<LastSyncedAt>) =
            deleteById(models.map { it.id })

    override fun findById(id: LastSyncedAt.Id): LastSyncedAt? {
        val lastSyncTime = delegate
                .selectById(id.projectId, id.table).executeAsOneOrNull()
        return lastSyncTime?.let { LastSyncedAtDbModelMapper.mapToModel(it) }
    }

    override fun insert(model: LastSyncedAt) = super.insert(model)

    override fun insertOrReplace(model: LastSyncedAt) = super.insertOrReplace(model)

    override fun update(model: LastSyncedAt) = super.update(model)

    override fun delete(model: LastSyncedAt) = super.delete(model)

    /**
     * Takes the same key as findById but runs a different delegate query; here table comes first,
     * while the delegate expects project id first.
     */
    fun findLastSyncedFor(table: LastSyncedAt.Table, projectId: UUID): LastSyncedAt? {
        val lastSyncedAt = delegate
                .selectLastSyncedFor(projectId, table).executeAsOneOrNull()
        return lastSyncedAt?.let { LastSyncedAtDbModelMapper.mapToModel(it) }
    }

    fun updateLastSyncTime(
            from: DateTime,
            havingRollbackCount: Int,
            to: DateTime,
            isFirstSyncComplete: Boolean,
            isCatchUpSyncComplete: Boolean,
            forTable: LastSyncedAt.Table,
            forProjectId: UUID
    ) {
        // The delegate takes the new flags and time first, then table, project, rollback count and
        // previous time, so this order differs from the method's own parameters.
        delegate.updateLastSyncTime(
                isFirstSyncComplete,
                isCatchUpSyncComplete,
                to,
                forTable,
                forProjectId,
                havingRollbackCount,
                from
        )
    }

    /**
     * Locks this instance, so two calls to this method cannot interleave their reads and writes;
     * other methods here take no lock.
     */
    @Synchronized
    fun rollbackLastSyncedAtIfAhead(
            tables: List<LastSyncedAt.Table>,
            projectId: UUID,
            toDateTime: DateTime
    ): Boolean {
        // Stays false for an empty list or when no table is rolled back.
        var rolledBack = false
        for (table in tables) {
            // Tables with no stored row are skipped, not created.
            val lastSyncedAt = delegate.selectById(projectId, table).executeAsOneOrNull()
                    ?.let { LastSyncedAtDbModelMapper.mapToModel(it) } ?: continue
            // Only a strictly earlier target counts: with a stored time of 12:00 and a toDateTime
            // of 10:00, compareTo is negative and rollbackLastSyncedAt gets 10:00; a toDateTime of
            // 12:00 or later changes nothing.
            if (toDateTime.compareTo(lastSyncedAt.lastSyncTime) < 0) {
                delegate.rollbackLastSyncedAt(
                        toDateTime,
                        projectId,
                        table
                )
                rolledBack = true
            }
        }
        return rolledBack
    }

    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>, projectId: UUID) {
        tables.forEach { table ->
            delegate.resetLastSyncedAtForProject(
                    projectId,
                    table
            )
        }
    }

    /**
     * Same per-table loop, but this delegate query takes no project id.
     */
    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>) {
        tables.forEach { table ->
            delegate.resetLastSyncedAtFor(table)
        }
    }

    fun findLastSyncedAtOfAllTablesIn(projectId: UUID): List<LastSyncedAt> =
            LastSyncedAtDbModelMapper.mapToModels(
                    delegate.selectLastSyncedAtOfAllTablesIn(projectId).executeAsList()
            )

    fun deleteAllLastSyncedAtIn(projectId: UUID) =
            delegate.deleteByProjectId(projectId)
}
