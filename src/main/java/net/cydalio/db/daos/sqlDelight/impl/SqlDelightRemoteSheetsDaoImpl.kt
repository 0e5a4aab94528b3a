/*
 * Adapts RemoteSheetsTable to the Dao and RemoteModelDao interfaces for RemoteSheet rows keyed by
 * UUID. Calls pass straight through with their arguments and results untouched, so nulls from
 * lookups and the effect of empty lists are set by the table. The one member that does not consult
 * the table is tableName, which returns a constant.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteSheetsTable
import net.cydalio.models.remoteModels.RemoteSheet

/**
 * Thin DAO over RemoteSheetsTable; apart from the name every method forwards to the table
 * unchanged.
 */
class SqlDelightRemoteSheetsDaoImpl(
	private val remoteSheetsTable: RemoteSheetsTable,
): Dao<RemoteSheet, UUID>, RemoteModelDao<RemoteSheet, UUID> {
	/**
	 * Hard-coded rather than asked of the table. If RemoteSheetsTable reports a different
	 * name, the two will disagree.
	 */
	override val tableName: TableName get() = TableName.REMOTE_SHEETS
	override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
		remoteSheetsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

	override fun findTopPersistedApiCall(): RemoteSheet? =
		remoteSheetsTable.findTopPersistedApiCall()

	override fun deleteAllIn(projectId: UUID) {
		remoteSheetsTable.deleteAllIn(projectId)
	}

	override fun delete(models: List<RemoteSheet>) {
		remoteSheetsTable.delete(models)
	}

	override fun delete(model: RemoteSheet) {
		remoteSheetsTable.delete(model)
	}

	override fun deleteAll() {
		remoteSheetsTable.deleteAll()
	}

	override fun deleteById(ids: List<UUID>) {
		remoteSheetsTable.deleteById(ids)
	}

	override fun deleteById(id: UUID) {
		remoteSheetsTable.deleteById(id)
	}

	/**
	 * A missing id yields whatever the table returns, null included, as the nullable return type
	 * allows.
	 */
	override fun findById(id: UUID): RemoteSheet? =
		remoteSheetsTable.findById(id)

	override fun insert(models: List<RemoteSheet>) {
		remoteSheetsTable.insert(models)
	}

	override fun insert(model: RemoteSheet) {
		remoteSheetsTable.insert(model)
	}

	/**
	 * insert and insertOrReplace are kept apart, and whether a clash with an existing id fails or
	 * overwrites is decided by the table method each one calls.
	 */
	override fun insertOrReplace(models: List<RemoteSheet>) {
		remoteSheetsTable.insertOrReplace(models)
	}

	override fun insertOrReplace(model: RemoteSheet) {
		remoteSheetsTable.insertOrReplace(model)
	}

	override fun update(models: List<RemoteSheet>) {
		remoteSheetsTable.update(models)
	}

	override fun update(model: RemoteSheet) {
		remoteSheetsTable.update(model)
	}
}
