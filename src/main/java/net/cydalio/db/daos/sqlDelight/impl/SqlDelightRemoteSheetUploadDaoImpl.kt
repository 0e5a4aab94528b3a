/*
 * Gives callers a UUID-keyed DAO over RemoteSheetUpload rows by handing every call to the
 * RemoteSheetUploadsTable passed in at construction. The class keeps no state beyond that table
 * reference, so two instances built on the same table see the same data. Behaviour on empty lists,
 * duplicate ids or missing rows is the table's, not this class's.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteSheetUploadsTable
import net.cydalio.models.remoteModels.RemoteSheetUpload

/**
 * Implements Dao and RemoteModelDao together, so the generic delete, insert and update calls and
 * the persisted-call queries all act on one table.
 */
class SqlDelightRemoteSheetUploadDaoImpl(
	private val remoteSheetUploadsTable: RemoteSheetUploadsTable,
): Dao<RemoteSheetUpload, UUID>, RemoteModelDao<RemoteSheetUpload, UUID> {
	override fun deleteAllIn(projectId: UUID) {
		remoteSheetUploadsTable.deleteAllIn(projectId)
	}

	override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
		remoteSheetUploadsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)


	override fun findTopPersistedApiCall(): RemoteSheetUpload? =
		remoteSheetUploadsTable.findTopPersistedApiCall()

	override fun delete(models: List<RemoteSheetUpload>) {
		remoteSheetUploadsTable.delete(models)
	}

	override fun delete(model: RemoteSheetUpload) {
		remoteSheetUploadsTable.delete(model)
	}

	override fun deleteAll() {
		remoteSheetUploadsTable.deleteAll()
	}

	override fun deleteById(ids: List<UUID>) {
		remoteSheetUploadsTable.deleteById(ids)
	}

	override fun deleteById(id: UUID) {
		remoteSheetUploadsTable.deleteById(id)
	}

	override fun findById(id: UUID): RemoteSheetUpload? =
		remoteSheetUploadsTable.findById(id)

	/**
	 * Delegated to the table, unlike the sheets DAO, which returns a fixed name.
	 */
	override val tableName: TableName get() =
		remoteSheetUploadsTable.tableName

	override fun insert(models: List<RemoteSheetUpload>) {
		remoteSheetUploadsTable.insert(models)
	}

	override fun insert(model: RemoteSheetUpload) {
		remoteSheetUploadsTable.insert(model)
	}

	/**
	 * The list and single-model overloads forward separately to the table, and the single form is
	 * not routed through the list form.
	 */
	override fun insertOrReplace(models: List<RemoteSheetUpload>) {
		remoteSheetUploadsTable.insertOrReplace(models)
	}

	override fun insertOrReplace(model: RemoteSheetUpload) {
		remoteSheetUploadsTable.insertOrReplace(model)
	}

	override fun update(models: List<RemoteSheetUpload>) {
		remoteSheetUploadsTable.update(models)
	}

	override fun update(model: RemoteSheetUpload) {
		remoteSheetUploadsTable.update(model)
	}
}
