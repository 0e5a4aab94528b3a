/*
 * Exposes RemoteTasksTable through the generic Dao and the two remote-model DAO interfaces, keyed
 * by UUID. Each override is a one-line pass-through, so any filtering, sorting or conflict
 * handling lives in the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTasksTable
import net.cydalio.models.remoteModels.RemoteTask

/**
 * One table satisfies all three interfaces, so the project-scoped calls and the id-scoped calls
 * below work on the same store.
 */
class SqlDelightRemoteTaskDaoImpl(private val remoteTasksTable: RemoteTasksTable) : Dao<RemoteTask, UUID>, RemoteModelDao<RemoteTask, UUID>, TaskExportRelatedRemoteModelDao<RemoteTask> {
    override fun deleteAllIn(projectId: UUID): Unit = remoteTasksTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteTasksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteTask? = remoteTasksTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteTask>): Unit = remoteTasksTable.delete(models)

    override fun delete(model: RemoteTask): Unit = remoteTasksTable.delete(model)

    override fun deleteAll(): Unit = remoteTasksTable.deleteAll()

    override fun deleteById(ids: List<UUID>): Unit = remoteTasksTable.deleteById(ids)

    override fun deleteById(id: UUID): Unit = remoteTasksTable.deleteById(id)

    /**
     * This returns null when the table reports no row for the id, with no fallback or exception
     * added here.
     */
    override fun findById(id: UUID): RemoteTask? = remoteTasksTable.findById(id)

    override val tableName: TableName get() = remoteTasksTable.tableName

    override fun insert(models: List<RemoteTask>): Unit = remoteTasksTable.insert(models)

    override fun insert(model: RemoteTask): Unit = remoteTasksTable.insert(model)

    /**
     * The list and single-model overloads of insert, insertOrReplace, update and delete each map
     * to the table overload of the same shape. A batch is therefore handed over whole and is not
     * looped over here.
     */
    override fun insertOrReplace(models: List<RemoteTask>): Unit = remoteTasksTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteTask): Unit = remoteTasksTable.insertOrReplace(model)

    override fun update(models: List<RemoteTask>): Unit = remoteTasksTable.update(models)

    override fun update(model: RemoteTask): Unit = remoteTasksTable.update(model)

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteTasksTable.arePersistedCallsAvailableForProject(projectId)
}
