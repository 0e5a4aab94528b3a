/*
 * Exposes a RemoteFoldersTable through the Dao and RemoteModelDao interfaces for RemoteFolder
 * records, and each override is a one-line call to the table with the same arguments. There is no
 * caching, validation or batching here, so the list overloads behave exactly as the table's list
 * methods do. Nothing is kept between calls.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFoldersTable
import net.cydalio.models.remoteModels.RemoteFolder

class SqlDelightRemoteFolderDaoImpl(private val remoteFoldersTable: RemoteFoldersTable) :
    Dao<RemoteFolder, UUID>, RemoteModelDao<RemoteFolder, UUID> {
    /**
     * The block body means this returns Unit, regardless of what deleteAllIn on the table returns.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteFoldersTable.deleteAllIn(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteFoldersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall() = remoteFoldersTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteFolder>) = remoteFoldersTable.delete(models)

    override fun delete(model: RemoteFolder) = remoteFoldersTable.delete(model)

    override fun deleteAll() = remoteFoldersTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteFoldersTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteFoldersTable.deleteById(id)

    override fun findById(id: UUID) = remoteFoldersTable.findById(id)

    /**
     * A getter rather than a stored property, so each read asks the table for its current
     * tableName.
     */
    override val tableName: TableName get() = remoteFoldersTable.tableName

    override fun insert(models: List<RemoteFolder>) = remoteFoldersTable.insert(models)

    override fun insert(model: RemoteFolder) = remoteFoldersTable.insert(model)

    override fun insertOrReplace(models: List<RemoteFolder>) = remoteFoldersTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteFolder) = remoteFoldersTable.insertOrReplace(model)

    override fun update(models: List<RemoteFolder>) = remoteFoldersTable.update(models)

    override fun update(model: RemoteFolder) = remoteFoldersTable.update(model)
}
