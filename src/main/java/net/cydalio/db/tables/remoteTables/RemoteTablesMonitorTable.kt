/*
 * Persists RemoteTableMonitor records through the RemoteTablesMonitorQueries delegate, fulfilling
 * the generic Table contract keyed by UUID. Batch writes each run inside a single delegate
 * transaction, lookups map query rows back to models through RemoteTablesMonitorDbModelMapper, and
 * deletions go straight to the delegate's bulk queries.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTablesMonitorQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTablesMonitorDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTableMonitor

internal class RemoteTablesMonitorTable(private val delegate: RemoteTablesMonitorQueries) : Table<RemoteTableMonitor, UUID> {

    /**
     * All models are written in one transaction, so an exception on any row, logged with that
     * model and rethrown, abandons the whole batch rather than leaving earlier rows inserted.
     */
    override fun insert(models: List<RemoteTableMonitor>) = delegate.transaction {
        models.forEach { rtm ->
            try {
                delegate.insert(rtm.projectId, rtm.apiBatchNumber, rtm.remoteTableRowId)
            } catch (e: Throwable) {
                Lumber.e(e, "RemoteTablesMonitorTable#insert $rtm")
                throw e
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteTableMonitor>) = delegate.transaction {
        models.forEach { rtm ->
            delegate.insertOrReplace(rtm.projectId, rtm.apiBatchNumber, rtm.remoteTableRowId)
        }
    }

    override fun update(models: List<RemoteTableMonitor>) = delegate.transaction {
        models.forEach { rtm ->
            delegate.update(rtm.projectId, rtm.apiBatchNumber, rtm.remoteTableRowId)
        }
    }

    /**
     * executeAsOneOrNull gives null when no row matches, and the safe call then returns null
     * without invoking the mapper.
     */
    override fun findById(id: UUID): RemoteTableMonitor? =
            delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTablesMonitorDbModelMapper.mapToModel(it) }

    /**
     * Reducing models to their ids lets deletion share the single deleteByIds query; an empty list
     * becomes an empty id list.
     */
    override fun delete(models: List<RemoteTableMonitor>) =
            deleteById(models.map { rtm -> rtm.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun getTableName() = TableName.REMOTE_TABLES_MONITOR

    /**
     * executeAsOne expects the count query to yield exactly one row.
     */
    fun countRemoteCalls(): Long = delegate.countRemoteCalls().executeAsOne()
}
