/*
 * Serves stored remote locations through Dao and RemoteModelDao, both backed by one
 * RemoteLocationsTable. Unlike the form and plan export variants, it exposes no project-level or
 * sheet-level availability check, only the per-model check and the top persisted call.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteLocationsTable
import net.cydalio.models.remoteModels.RemoteLocation

/**
 * Dao comes from delegation to the same table that the explicit overrides call, so one instance
 * handles all storage.
 */
class SqlDelightRemoteLocationDaoImpl(
        private val remoteLocationsTable: RemoteLocationsTable
) : Dao<RemoteLocation, UUID> by remoteLocationsTable, RemoteModelDao<RemoteLocation, UUID> {
    override fun deleteAllIn(projectId: UUID) = remoteLocationsTable.deleteAllIn(projectId)

    /**
     * Whatever the table returns, including null, is handed straight back.
     */
    override fun findTopPersistedApiCall(): RemoteLocation? = remoteLocationsTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteLocationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override val tableName: TableName
        get() = remoteLocationsTable.tableName

    /**
     * Explicit overrides replace the delegated Dao members and hand each list to the table
     * unchanged.
     */
    override fun delete(models: List<RemoteLocation>) {
        remoteLocationsTable.delete(models)
    }

    override fun deleteAll() {
        remoteLocationsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteLocationsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteLocation? = remoteLocationsTable.findById(id)

    override fun insert(models: List<RemoteLocation>) {
        remoteLocationsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteLocation>) {
        remoteLocationsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteLocation>) {
        remoteLocationsTable.update(models)
    }
}
