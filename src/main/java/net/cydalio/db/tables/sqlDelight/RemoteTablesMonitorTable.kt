/*
 * Stores RemoteTableMonitor rows through generated SQLDelight queries behind the UUID-keyed Table
 * contract. Batch writes each run in one delegate transaction, and lookups are mapped back to
 * models by RemoteTablesMonitorDbModelMapper. Extra methods count the stored remote calls and
 * clear a project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTablesMonitorQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTablesMonitorDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTableMonitor

class RemoteTablesMonitorTable(
    private val delegate: RemoteTablesMonitorQueries
) : Table<RemoteTableMonitor, UUID> {
    override val tableName = TableName.REMOTE_TABLES_MONITOR

    /**
     * Passes projectId, apiBatchNumber and remoteTableRowId by position, so their order must match
     * the generated insert's parameters.
     */
    override fun insert(models: List<RemoteTableMonitor>) {
        delegate.transaction {
            for (remoteTableMonitor in models) {
                try {
                    delegate.insert(
                        remoteTableMonitor.projectId,
                        remoteTableMonitor.apiBatchNumber,
                        remoteTableMonitor.remoteTableRowId,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteTablesMonitorTable#insert $remoteTableMonitor")
                    // The exception is rethrown after logging so the transaction rolls back the
                    // whole batch.
                    throw e;
                }
            }
        }
    }

    /**
     * This path has no per-row logging, but a failure still aborts the transaction.
     */
    override fun insertOrReplace(models: List<RemoteTableMonitor>) {
        delegate.transaction {
            for (remoteTableMonitor in models) {
                delegate.insertOrReplace(
                    remoteTableMonitor.projectId,
                    remoteTableMonitor.apiBatchNumber,
                    remoteTableMonitor.remoteTableRowId,
                )
            }
        }
    }

    override fun update(models: List<RemoteTableMonitor>) {
        delegate.transaction {
            for (remoteTableMonitor in models) {
                // Passes the same three fields by position as insert. The order must match the
                // parameters of the generated update.
                delegate.update(
                    remoteTableMonitor.projectId,
                    remoteTableMonitor.apiBatchNumber,
                    remoteTableMonitor.remoteTableRowId,
                )
            }
        }
    }

    override fun delete(models: List<RemoteTableMonitor>) {
        deleteById(models.map { model ->
            model.id
        })
    }

    override fun deleteById(ids: List<UUID>) {
        // Copies the ids into a mutable list before passing them to the generated delete.
        delegate.deleteByIds(ids.toMutableList())
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteTableMonitor? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { dbModel ->
            RemoteTablesMonitorDbModelMapper.mapToModel(dbModel)
        }
    }

    fun countRemoteCalls(): Long {
        // A count query returns exactly one row even on an empty table, so executeAsOne gives 0
        // there rather than throwing.
        return delegate.countRemoteCalls().executeAsOne()
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
