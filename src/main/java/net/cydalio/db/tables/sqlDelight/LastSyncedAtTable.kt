/*
 * Keeps per-project, per-table sync bookkeeping (first-sync and catch-up flags, last sync time,
 * rollback count) through the generated LastSyncedAtQueries delegate. A row is identified by a
 * project id together with a LastSyncedAt.Table, so every id-based call splits LastSyncedAt.Id
 * into those two values. Batch inserts, replaces and updates share one transaction per call, while
 * deletes, resets and rollbacks issue one query per id or table. rollbackLastSyncedAtIfAhead reads
 * the stored time first and writes only when it is later than the target.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.LastSyncedAtQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.LastSyncedAtDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

class LastSyncedAtTable(private val delegate: LastSyncedAtQueries) : Table<LastSyncedAt, LastSyncedAt.Id> {

    // Table

    override val tableName: TableName
        get() = TableName.LAST_SYNCED_AT

    // Insert

    override fun insert(models: List<LastSyncedAt>) {
        delegate.transaction {
            models.forEach { lastSyncedAt ->
                try {
                    // Named arguments tie each model field to its column, so the call does not
                    // depend on parameter position.
                    delegate.insert(
                        project_id = lastSyncedAt.projectId,
                        lsa_table = lastSyncedAt.table,
                        is_first_sync_complete = lastSyncedAt.isFirstSyncComplete,
                        is_catch_up_sync_complete = lastSyncedAt.isCatchUpSyncComplete,
                        last_sync_time = lastSyncedAt.lastSyncTime,
                        rollback_count = lastSyncedAt.rollbackCount
                    )
                } catch (throwable: Throwable) {
                    // The failing model is logged with the error, then rethrown so the exception
                    // leaves the transaction block rather than skipping that row.
                    Lumber.error(throwable, "LastSyncedAtTable#insert $lastSyncedAt")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<LastSyncedAt>) {
        delegate.transaction {
            models.forEach { lastSyncedAt ->
                delegate.insertOrReplace(
                    project_id = lastSyncedAt.projectId,
                    lsa_table = lastSyncedAt.table,
                    is_first_sync_complete = lastSyncedAt.isFirstSyncComplete,
                    is_catch_up_sync_complete = lastSyncedAt.isCatchUpSyncComplete,
                    last_sync_time = lastSyncedAt.lastSyncTime,
                    rollback_count = lastSyncedAt.rollbackCount
                )
            }
        }
    }

    // Update

    override fun update(models: List<LastSyncedAt>) {
        delegate.transaction {
            models.forEach { lastSyncedAt ->
                delegate.update(
                    is_first_sync_complete = lastSyncedAt.isFirstSyncComplete,
                    is_catch_up_sync_complete = lastSyncedAt.isCatchUpSyncComplete,
                    last_sync_time = lastSyncedAt.lastSyncTime,
                    rollback_count = lastSyncedAt.rollbackCount,
                    project_id = lastSyncedAt.projectId,
                    lsa_table = lastSyncedAt.table
                )
            }
        }
    }

    // Delete

    override fun delete(models: List<LastSyncedAt>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<LastSyncedAt.Id>) {
        // The key has two parts, so each id becomes its own delete. No transaction wraps the loop,
        // so deletes that already ran stay if a later one throws.
        ids.forEach { id -> delegate.deleteByIds(id.projectId, id.table) }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: LastSyncedAt.Id): LastSyncedAt? {
        return delegate.selectById(id.projectId, id.table)
            .executeAsOneOrNull()
            ?.let { LastSyncedAtDbModelMapper.mapToModel(it) }
    }

    fun deleteAllLastSyncedAtIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * This overload passes only the table to the delegate, with no project id, unlike the overload
     * taking projectId below.
     */
    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>) {
        tables.forEach { table ->
            delegate.resetLastSyncedAtFor(table)
        }
    }

    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>, projectId: UUID) {
        tables.forEach { table ->
            delegate.resetLastSyncedAtForProject(projectId, table)
        }
    }

    /**
     * Each table's row is read on its own. A missing row is skipped, so a table without a row is
     * never counted as rolled back.
     */
    fun rollbackLastSyncedAtIfAhead(tables: List<LastSyncedAt.Table>, projectId: UUID, toDateTime: DateTime): Boolean {
        var rolledBack = false
        tables.forEach { table ->
            delegate.selectById(projectId, table)
                .executeAsOneOrNull()
                ?.let { LastSyncedAtDbModelMapper.mapToModel(it) }
                ?.let { lastSyncedAt ->
                    if (toDateTime < lastSyncedAt.lastSyncTime) {
                        // Example: a stored time of 12:00 with toDateTime 10:00 passes the check
                        // and is set back to 10:00, while a stored 09:00 is left alone because
                        // 10:00 is not earlier.
                        delegate.rollbackLastSyncedAt(toDateTime, projectId, table)
                        rolledBack = true
                    }
                }
        }
        // True when at least one table was rolled back, as LastSyncedAtDao declares.
        return rolledBack
    }

    fun updateLastSyncTime(
        from: DateTime, havingRollbackCount: Int, to: DateTime, isFirstSyncComplete: Boolean,
        isCatchUpSyncComplete: Boolean, forTable: LastSyncedAt.Table, forProjectId: UUID
    ) {
        // The parameters are reordered for the generated query: the flags and new time first, then
        // table and project, then havingRollbackCount and from last.
        delegate.updateLastSyncTime(isFirstSyncComplete, isCatchUpSyncComplete, to, forTable, forProjectId, havingRollbackCount, from)
    }

    fun findLastSyncedFor(table: LastSyncedAt.Table, projectId: UUID): LastSyncedAt? {
        // The delegate takes the project id before the table, the reverse of this method's
        // parameters.
        return delegate.selectLastSyncedFor(projectId, table)
            .executeAsOneOrNull()
            ?.let { LastSyncedAtDbModelMapper.mapToModel(it) }
    }

    fun findLastSyncedAtOfAllTablesIn(projectId: UUID): List<LastSyncedAt> {
        return delegate.selectLastSyncedAtOfAllTablesIn(projectId)
            .executeAsList()
            .let { rows -> with(LastSyncedAtDbModelMapper) { rows.mapToModels() } }
    }
}
