/*
 * Backs RemoteSignature persistence with RemoteSignaturesTable, forwarding every Dao and
 * RemoteModelDao call to it with no added logic. Because nothing is cached here, a read after a
 * write through this DAO sees whatever the table stored. Each method makes one separate table
 * call, so callers that need several changes to succeed or fail together must arrange that outside
 * this class.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteSignaturesTable
import net.cydalio.models.remoteModels.RemoteSignature

class SqlDelightRemoteSignatureDaoImpl(
	private val remoteSignaturesTable: RemoteSignaturesTable,
): Dao<RemoteSignature, UUID>, RemoteModelDao<RemoteSignature, UUID> {
	/**
	 * Removes rows by project rather than by model id, while the deleteById overloads below take
	 * model ids instead.
	 */
	override fun deleteAllIn(projectId: UUID) {
		remoteSignaturesTable.deleteAllIn(projectId)
	}

	override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
		remoteSignaturesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)


	/**
	 * The nullable result lets the table report that no persisted call was found.
	 */
	override fun findTopPersistedApiCall(): RemoteSignature? =
		remoteSignaturesTable.findTopPersistedApiCall()

	override fun delete(models: List<RemoteSignature>) {
		remoteSignaturesTable.delete(models)
	}

	override fun delete(model: RemoteSignature) {
		remoteSignaturesTable.delete(model)
	}

	override fun deleteAll() {
		remoteSignaturesTable.deleteAll()
	}

	override fun deleteById(ids: List<UUID>) {
		remoteSignaturesTable.deleteById(ids)
	}

	override fun deleteById(id: UUID) {
		remoteSignaturesTable.deleteById(id)
	}

	override fun findById(id: UUID): RemoteSignature? =
		remoteSignaturesTable.findById(id)

	/**
	 * Read from the table so the DAO cannot report a name the table does not use.
	 */
	override val tableName: TableName get() =
		remoteSignaturesTable.tableName

	override fun insert(models: List<RemoteSignature>) {
		remoteSignaturesTable.insert(models)
	}

	override fun insert(model: RemoteSignature) {
		remoteSignaturesTable.insert(model)
	}

	override fun insertOrReplace(models: List<RemoteSignature>) {
		remoteSignaturesTable.insertOrReplace(models)
	}

	override fun insertOrReplace(model: RemoteSignature) {
		remoteSignaturesTable.insertOrReplace(model)
	}

	override fun update(models: List<RemoteSignature>) {
		remoteSignaturesTable.update(models)
	}

	override fun update(model: RemoteSignature) {
		remoteSignaturesTable.update(model)
	}
}
