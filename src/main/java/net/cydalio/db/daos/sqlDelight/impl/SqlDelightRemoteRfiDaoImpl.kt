/*
 * Exposes the stored RemoteRfi rows as a DAO keyed by UUID, passing each call straight to the
 * RemoteRfisTable it is given. No member adds state, checks, batching or transactions. What a call
 * does on an empty list, an unknown id or a failing write is whatever the table does.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteRfisTable
import net.cydalio.models.remoteModels.RemoteRfi

/**
 * Serves both the generic Dao contract and RemoteModelDao through one table object, so code
 * holding either interface reads and writes the same rows.
 */
class SqlDelightRemoteRfiDaoImpl(
	private val remoteRfisTable: RemoteRfisTable,
): Dao<RemoteRfi, UUID>, RemoteModelDao<RemoteRfi, UUID> {
	override fun deleteAllIn(projectId: UUID) {
		remoteRfisTable.deleteAllIn(projectId)
	}

	override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
		remoteRfisTable.arePersistedApiCallsAvailableForLocalModelWithId(id)


	/**
	 * Returns null whenever the table returns null, and the table, not this DAO, decides which row
	 * counts as the top one.
	 */
	override fun findTopPersistedApiCall(): RemoteRfi? =
		remoteRfisTable.findTopPersistedApiCall()

	override fun delete(models: List<RemoteRfi>) {
		remoteRfisTable.delete(models)
	}

	override fun delete(model: RemoteRfi) {
		remoteRfisTable.delete(model)
	}

	override fun deleteAll() {
		remoteRfisTable.deleteAll()
	}

	override fun deleteById(ids: List<UUID>) {
		remoteRfisTable.deleteById(ids)
	}

	override fun deleteById(id: UUID) {
		remoteRfisTable.deleteById(id)
	}

	override fun findById(id: UUID): RemoteRfi? =
		remoteRfisTable.findById(id)

	/**
	 * Taken from the table itself, so the name stays in step with the backing table.
	 */
	override val tableName: TableName get() =
		remoteRfisTable.tableName

	override fun insert(models: List<RemoteRfi>) {
		remoteRfisTable.insert(models)
	}

	override fun insert(model: RemoteRfi) {
		remoteRfisTable.insert(model)
	}

	override fun insertOrReplace(models: List<RemoteRfi>) {
		remoteRfisTable.insertOrReplace(models)
	}

	override fun insertOrReplace(model: RemoteRfi) {
		remoteRfisTable.insertOrReplace(model)
	}

	override fun update(models: List<RemoteRfi>) {
		remoteRfisTable.update(models)
	}

	override fun update(model: RemoteRfi) {
		remoteRfisTable.update(model)
	}
}
