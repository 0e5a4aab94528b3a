/*
 * Gives callers DAO access to RemoteFolder records by passing every call straight to the
 * RemoteFoldersTable given to the constructor. With no other fields, nothing is cached or
 * transformed, so each call's result and any failure come from the table. List and single-model
 * variants are independent forwards.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFoldersTable
import net.cydalio.models.remoteModels.RemoteFolder

/**
 * The table is the only dependency and is held privately, so callers reach folder rows only
 * through these forwarding methods.
 */
class RemoteFolderDaoImpl(private val remoteFoldersTable: RemoteFoldersTable): RemoteModelDao<RemoteFolder, UUID>, Dao<RemoteFolder, UUID> {
    override fun delete(models: List<RemoteFolder>) {
        remoteFoldersTable.delete(models)
    }

    override fun deleteAll() {
        remoteFoldersTable.deleteAll()
    }

    /**
     * Deletes only rows tied to the given project id, while deleteAll above clears the whole
     * table.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteFoldersTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFoldersTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteFolder? {
        return remoteFoldersTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteFoldersTable.getTableName()
    }

    override fun insert(models: List<RemoteFolder>) {
        remoteFoldersTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFolder>) {
        remoteFoldersTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFolder>) {
        remoteFoldersTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFoldersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteFolder) {
        remoteFoldersTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteFoldersTable.deleteById(id)
    }

    /**
     * Null reaches the caller unchanged whenever the table has no persisted call to return.
     */
    override fun findTopPersistedApiCall(): RemoteFolder? {
        return remoteFoldersTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteFolder) {
        remoteFoldersTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteFolder) {
        remoteFoldersTable.insertOrReplace(model)
    }

    override fun update(model: RemoteFolder) {
        remoteFoldersTable.update(model)
    }
}
