/*
 * Gives callers persistence operations for RemoteSignature records by passing every call unchanged
 * to the injected RemoteSignaturesTable, the only state the class holds. No method checks,
 * converts or splits its arguments. Results, null lookups, empty-list handling and exceptions
 * therefore all come straight from the table. No call order is required.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteSignaturesTable
import net.cydalio.models.remoteModels.RemoteSignature

class RemoteSignatureDaoImpl(private val remoteSignaturesTable: RemoteSignaturesTable) :
    RemoteModelDao<RemoteSignature, UUID>, Dao<RemoteSignature, UUID> {

    override fun findById(id: UUID): RemoteSignature? = remoteSignaturesTable.findById(id)
    /**
     * Custom getter with no backing field, so each read asks the table again instead of caching
     * the name.
     */
    override val tableName: TableName get() = remoteSignaturesTable.tableName

    /**
     * The whole list goes to the table in one call, with no loop here; the block body returns Unit
     * whatever the table returns.
     */
    override fun delete(models: List<RemoteSignature>) {
        remoteSignaturesTable.delete(models)
    }

    override fun deleteAll() {
        remoteSignaturesTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteSignaturesTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteSignaturesTable.deleteById(ids)
    }

    override fun insert(models: List<RemoteSignature>) {
        remoteSignaturesTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteSignature>) {
        remoteSignaturesTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteSignature>) {
        remoteSignaturesTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteSignaturesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Expression body, so this single-model overload returns whatever type the table's delete
     * yields, unlike the block-bodied list overloads above.
     */
    override fun delete(model: RemoteSignature) = remoteSignaturesTable.delete(model)

    override fun deleteById(id: UUID) = remoteSignaturesTable.deleteById(id)

    override fun insert(model: RemoteSignature) = remoteSignaturesTable.insert(model)

    override fun insertOrReplace(model: RemoteSignature) = remoteSignaturesTable.insertOrReplace(model)

    /**
     * A null from the table passes through unchanged, so callers must handle the nullable result.
     */
    override fun findTopPersistedApiCall(): RemoteSignature? = remoteSignaturesTable.findTopPersistedApiCall()

    override fun update(model: RemoteSignature) = remoteSignaturesTable.update(model)

}
