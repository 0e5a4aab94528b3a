/*
 * Gives callers persistence operations for RemoteTaskAttribute records by forwarding each call
 * unchanged to the injected RemoteTaskAttributesTable. Besides the usual insert, update, delete
 * and lookup calls, it implements the task-export interface's queries about persisted API calls,
 * both per local model id and per project. Those answers come from the table, and nothing is
 * cached or combined here. No call order is required.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTaskAttributesTable
import net.cydalio.models.remoteModels.RemoteTaskAttribute

class RemoteTaskAttributeDaoImpl(private val remoteTaskAttributesTable: RemoteTaskAttributesTable) :
    TaskExportRelatedRemoteModelDao<RemoteTaskAttribute>, Dao<RemoteTaskAttribute, UUID> {

    override fun findById(id: UUID): RemoteTaskAttribute? = remoteTaskAttributesTable.findById(id)
    /**
     * Getter without a backing field, so the name is read from the table every time.
     */
    override val tableName: TableName get() = remoteTaskAttributesTable.tableName

    override fun delete(models: List<RemoteTaskAttribute>) {
        remoteTaskAttributesTable.delete(models)
    }

    override fun deleteAll() {
        remoteTaskAttributesTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteTaskAttributesTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteTaskAttributesTable.deleteById(ids)
    }

    /**
     * The list is forwarded as is, so any empty-list or duplicate-id handling is left to the
     * table.
     */
    override fun insert(models: List<RemoteTaskAttribute>) {
        remoteTaskAttributesTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteTaskAttribute>) {
        remoteTaskAttributesTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteTaskAttribute>) {
        remoteTaskAttributesTable.update(models)
    }

    /**
     * Per-model check keyed by the local model's id; the project-wide counterpart is
     * arePersistedCallsAvailableForProject at the end.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteTaskAttributesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTaskAttribute) = remoteTaskAttributesTable.delete(model)

    override fun deleteById(id: UUID) = remoteTaskAttributesTable.deleteById(id)

    override fun insert(model: RemoteTaskAttribute) = remoteTaskAttributesTable.insert(model)

    override fun insertOrReplace(model: RemoteTaskAttribute) = remoteTaskAttributesTable.insertOrReplace(model)

    /**
     * A null from the table passes straight through to the caller.
     */
    override fun findTopPersistedApiCall(): RemoteTaskAttribute? = remoteTaskAttributesTable.findTopPersistedApiCall()

    override fun update(model: RemoteTaskAttribute) = remoteTaskAttributesTable.update(model)

    /**
     * Query required by TaskExportRelatedRemoteModelDao, scoped to one project and answered
     * entirely by the table.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID) =
        remoteTaskAttributesTable.arePersistedCallsAvailableForProject(projectId)
}
