/*
 * Puts a DAO face on RemoteTablesMonitorTable for RemoteTableMonitor rows keyed by UUID, and adds
 * two RemoteTableMonitorDao queries on top of the plain Dao calls. Most members forward unchanged.
 * The project-wide delete is renamed, and the availability check turns the table's count into a
 * Boolean.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTablesMonitorTable
import net.cydalio.models.remoteModels.RemoteTableMonitor

class SqlDelightRemoteTablesMonitorDaoImpl(
	private val remoteTablesMonitorTable: RemoteTablesMonitorTable,
) : Dao<RemoteTableMonitor, UUID>, RemoteTableMonitorDao {
	/**
	 * Performs the same operation as the table's deleteAllIn, exposed under the monitor
	 * interface's name.
	 */
	override fun deleteMonitoringInfoAboutCallsIn(projectId: UUID) {
		remoteTablesMonitorTable.deleteAllIn(projectId)
	}
	override fun areRemoteCallsAvailable(): Boolean {
		// Any nonzero count means true: a count of 3 returns true and a count of 0 returns false.
		return remoteTablesMonitorTable.countRemoteCalls() != 0L
	}
	override fun delete(models: List<RemoteTableMonitor>) {
		remoteTablesMonitorTable.delete(models)
	}
	override fun delete(model: RemoteTableMonitor) {
		remoteTablesMonitorTable.delete(model)
	}
	override fun deleteAll() {
		remoteTablesMonitorTable.deleteAll()
	}
	override fun deleteById(ids: List<UUID>) {
		remoteTablesMonitorTable.deleteById(ids)
	}
	override fun deleteById(id: UUID) {
		remoteTablesMonitorTable.deleteById(id)
	}
	override fun findById(id: UUID): RemoteTableMonitor? {
		return remoteTablesMonitorTable.findById(id)
	}
	/**
	 * Read from the table on each access rather than stored in the DAO.
	 */
	override val tableName: TableName get() {
		return remoteTablesMonitorTable.tableName
	}
	override fun insert(models: List<RemoteTableMonitor>) {
		remoteTablesMonitorTable.insert(models)
	}
	override fun insert(model: RemoteTableMonitor) {
		remoteTablesMonitorTable.insert(model)
	}
	override fun insertOrReplace(models: List<RemoteTableMonitor>) {
		remoteTablesMonitorTable.insertOrReplace(models)
	}
	override fun insertOrReplace(model: RemoteTableMonitor) {
		remoteTablesMonitorTable.insertOrReplace(model)
	}
	override fun update(models: List<RemoteTableMonitor>) {
		remoteTablesMonitorTable.update(models)
	}
	override fun update(model: RemoteTableMonitor) {
		remoteTablesMonitorTable.update(model)
	}
}
