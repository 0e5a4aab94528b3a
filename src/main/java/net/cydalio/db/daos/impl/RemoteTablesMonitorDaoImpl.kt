/*
 * Gives callers persistence operations for RemoteTableMonitor records by forwarding to an injected
 * RemoteTablesMonitorTable. Two members add a thin adaptation: a count is turned into a yes/no
 * answer, and a project-scoped delete is exposed under a monitoring-specific name. All other
 * overrides pass arguments and results through unchanged.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTablesMonitorTable
import net.cydalio.models.remoteModels.RemoteTableMonitor

class RemoteTablesMonitorDaoImpl(private val remoteTablesMonitorTable: RemoteTablesMonitorTable) :
    RemoteTableMonitorDao, Dao<RemoteTableMonitor, UUID> {

    override fun findById(id: UUID): RemoteTableMonitor? = remoteTablesMonitorTable.findById(id)

    /**
     * Unlike the sibling DAOs, the table name is reached through a function, not a property, and
     * is re-read from the table on each call.
     */
    override fun getTableName(): TableName = remoteTablesMonitorTable.getTableName()

    override fun delete(models: List<RemoteTableMonitor>) {
        remoteTablesMonitorTable.delete(models)
    }

    override fun deleteAll() {
        remoteTablesMonitorTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteTablesMonitorTable.deleteById(ids)
    }

    override fun insert(models: List<RemoteTableMonitor>) {
        remoteTablesMonitorTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteTableMonitor>) {
        remoteTablesMonitorTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteTableMonitor>) {
        remoteTablesMonitorTable.update(models)
    }

    override fun delete(model: RemoteTableMonitor) = remoteTablesMonitorTable.delete(model)

    override fun deleteById(id: UUID) = remoteTablesMonitorTable.deleteById(id)

    override fun insert(model: RemoteTableMonitor) = remoteTablesMonitorTable.insert(model)

    override fun insertOrReplace(model: RemoteTableMonitor) = remoteTablesMonitorTable.insertOrReplace(model)

    override fun update(model: RemoteTableMonitor) = remoteTablesMonitorTable.update(model)

    /**
     * Availability is derived from a count: for example, a count of 0 gives false and a count of 3
     * gives true. No rows are fetched.
     */
    override fun areRemoteCallsAvailable(): Boolean {

        return remoteTablesMonitorTable.countRemoteCalls() != 0L

    }

    /**
     * Maps to the table's deleteAllIn. This class has no deleteAllIn override of its own, so this
     * method is its only project-scoped delete.
     */
    override fun deleteMonitoringInfoAboutCallsIn(projectId: UUID) {

        remoteTablesMonitorTable.deleteAllIn(projectId)

    }

}
