/*
 * Exposes the location table through the generic DAO interfaces by forwarding every call,
 * unchanged, to the injected RemoteLocationsTable. The class keeps no state besides that table
 * reference. Ordering, transactions, duplicate handling and failures are whatever the table does,
 * since nothing is caught, retried or validated here. Single-model and list overloads map one to
 * one onto the table's overloads, so the caller decides how writes are batched.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteLocationsTable
import net.cydalio.models.remoteModels.RemoteLocation

/**
 * The one constructor argument is the only collaborator, so swapping it changes where every read
 * and write lands, including the reported table name.
 */
class RemoteLocationDaoImpl(private val remoteLocationsTable: RemoteLocationsTable) : RemoteModelDao<RemoteLocation, UUID>, Dao<RemoteLocation, UUID> {

    override fun insert(model: RemoteLocation) {
        remoteLocationsTable.insert(model)
    }

    override fun insert(models: List<RemoteLocation>) {
        remoteLocationsTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteLocation) {
        remoteLocationsTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteLocation>) {
        remoteLocationsTable.insertOrReplace(models)
    }

    override fun update(model: RemoteLocation) {
        remoteLocationsTable.update(model)
    }

    override fun update(models: List<RemoteLocation>) {
        remoteLocationsTable.update(models)
    }

    override fun delete(model: RemoteLocation) {
        remoteLocationsTable.delete(model)
    }

    override fun delete(models: List<RemoteLocation>) {
        remoteLocationsTable.delete(models)
    }

    override fun deleteById(id: UUID) {
        remoteLocationsTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteLocationsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteLocation {
        return remoteLocationsTable.findById(id)
    }

    override fun deleteAll() {
        remoteLocationsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteLocationsTable.deleteAllIn(projectId)
    }

    /**
     * The nullable result is passed through exactly as the table returns it, so callers must
     * handle null themselves.
     */
    override fun findTopPersistedApiCall(): RemoteLocation? {
        return remoteLocationsTable.findTopPersistedApiCall()
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteLocationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * The name comes from the table instance, so this DAO always reports the same identity as
     * the table it wraps.
     */
    override fun getTableName(): TableName {
        return remoteLocationsTable.tableName
    }
}
