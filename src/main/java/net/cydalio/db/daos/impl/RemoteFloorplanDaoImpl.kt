/*
 * Gives callers DAO access to RemoteFloorplan records by forwarding each method to the
 * RemoteFloorplansTable supplied at construction. The class keeps no data of its own, so every
 * result, null or exception is whatever the table produces. Single-model and list overloads are
 * forwarded separately, leaving any batching to the table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFloorplansTable
import net.cydalio.models.remoteModels.RemoteFloorplan

/**
 * Both RemoteModelDao and Dao are met by this one set of forwards. Unlike the form-related DAOs,
 * it has no project-wide persisted-call check.
 */
class RemoteFloorplanDaoImpl(
        private val remoteFloorplansTable: RemoteFloorplansTable
) : RemoteModelDao<RemoteFloorplan, UUID>, Dao<RemoteFloorplan, UUID> {
    override fun delete(models: List<RemoteFloorplan>) {
        remoteFloorplansTable.delete(models)
    }

    override fun deleteAll() {
        remoteFloorplansTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFloorplansTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFloorplansTable.deleteById(ids)
    }

    /**
     * Returns null unchanged when the table has no row for the id.
     */
    override fun findById(id: UUID): RemoteFloorplan? {
        return remoteFloorplansTable.findById(id)
    }

    /**
     * Exposed as a function here, so the name is fetched from the table on each call.
     */
    override fun getTableName(): TableName {
        return remoteFloorplansTable.getTableName()
    }

    override fun insert(models: List<RemoteFloorplan>) {
        remoteFloorplansTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFloorplan>) {
        remoteFloorplansTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFloorplan>) {
        remoteFloorplansTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFloorplansTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteFloorplan) {
        remoteFloorplansTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteFloorplansTable.deleteById(id)
    }

    /**
     * Nullable because the table may have no persisted call to hand back. The result is returned
     * without any filtering.
     */
    override fun findTopPersistedApiCall(): RemoteFloorplan? {
        return remoteFloorplansTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteFloorplan) {
        remoteFloorplansTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteFloorplan) {
        remoteFloorplansTable.insertOrReplace(model)
    }

    override fun update(model: RemoteFloorplan) {
        remoteFloorplansTable.update(model)
    }
}
