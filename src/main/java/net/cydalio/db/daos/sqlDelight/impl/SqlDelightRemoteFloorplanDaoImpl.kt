/*
 * Forwards each RemoteFloorplan operation of the Dao and RemoteModelDao interfaces to a single
 * RemoteFloorplansTable given at construction, and holds no state between calls. Unlike the tag
 * and tagging DAOs beside it, it adds no tag-based queries. It offers project-wide deletion, the
 * pending-call checks and the standard insert, update, find and delete overloads. Results, and any
 * exceptions the table throws, reach the caller unchanged.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFloorplansTable
import net.cydalio.models.remoteModels.RemoteFloorplan

class SqlDelightRemoteFloorplanDaoImpl(private val remoteFloorplansTable: RemoteFloorplansTable) :
    Dao<RemoteFloorplan, UUID>, RemoteModelDao<RemoteFloorplan, UUID> {
    override fun deleteAllIn(projectId: UUID) {
        remoteFloorplansTable.deleteAllIn(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteFloorplansTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * The return type is inferred from the table method, so it follows that method's signature as
     * long as the result still matches the interface.
     */
    override fun findTopPersistedApiCall() = remoteFloorplansTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteFloorplan>) = remoteFloorplansTable.delete(models)

    override fun delete(model: RemoteFloorplan) = remoteFloorplansTable.delete(model)

    override fun deleteAll() = remoteFloorplansTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteFloorplansTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteFloorplansTable.deleteById(id)

    override fun findById(id: UUID) = remoteFloorplansTable.findById(id)

    override val tableName: TableName get() = remoteFloorplansTable.tableName

    override fun insert(models: List<RemoteFloorplan>) = remoteFloorplansTable.insert(models)

    override fun insert(model: RemoteFloorplan) = remoteFloorplansTable.insert(model)

    override fun insertOrReplace(models: List<RemoteFloorplan>) = remoteFloorplansTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteFloorplan) = remoteFloorplansTable.insertOrReplace(model)

    override fun update(models: List<RemoteFloorplan>) = remoteFloorplansTable.update(models)

    override fun update(model: RemoteFloorplan) = remoteFloorplansTable.update(model)
}
