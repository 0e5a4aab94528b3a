/*
 * Exposes the remote task table through the DAO interfaces by forwarding every member, with the
 * same arguments, to the RemoteTasksTable given at construction and returning its result
 * unchanged. The class holds no state besides that table reference and adds no checks, batching or
 * ordering. Any rule about empty lists, missing ids or duplicate rows is therefore whatever the
 * table enforces.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTasksTable
import net.cydalio.models.remoteModels.RemoteTask

/**
 * The table is the only collaborator: no member reads or writes anything else, so replacing it
 * changes every operation at once.
 */
class RemoteTaskDaoImpl(private val remoteTasksTable: RemoteTasksTable) : TaskExportRelatedRemoteModelDao<RemoteTask>,
    Dao<RemoteTask, UUID> {
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        remoteTasksTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteTask>) = remoteTasksTable.delete(models)

    override fun deleteAll() = remoteTasksTable.deleteAll()

    override fun deleteAllIn(projectId: UUID) = remoteTasksTable.deleteAllIn(projectId)

    override fun deleteById(ids: List<UUID>) = remoteTasksTable.deleteById(ids)

    override fun findById(id: UUID): RemoteTask? = remoteTasksTable.findById(id)

    /**
     * This is a getter rather than a stored value, so each read asks the table again instead of
     * keeping a copy taken at construction.
     */
    override val tableName: TableName
        get() = remoteTasksTable.tableName

    override fun insert(models: List<RemoteTask>) = remoteTasksTable.insert(models)

    override fun insertOrReplace(models: List<RemoteTask>) = remoteTasksTable.insertOrReplace(models)

    override fun update(models: List<RemoteTask>) = remoteTasksTable.update(models)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteTasksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTask) = remoteTasksTable.delete(model)

    override fun deleteById(id: UUID) = remoteTasksTable.deleteById(id)

    override fun findTopPersistedApiCall(): RemoteTask? = remoteTasksTable.findTopPersistedApiCall()

    override fun insert(model: RemoteTask) = remoteTasksTable.insert(model)

    override fun insertOrReplace(model: RemoteTask) = remoteTasksTable.insertOrReplace(model)

    override fun update(model: RemoteTask) = remoteTasksTable.update(model)
}
