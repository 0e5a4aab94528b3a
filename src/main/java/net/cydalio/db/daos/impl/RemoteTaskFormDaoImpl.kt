/*
 * Exposes the remote task form table through the DAO interfaces by passing every call, arguments
 * unchanged, to the RemoteTaskFormsTable supplied at construction and handing back its result as
 * is. Nothing is cached or validated here. Behaviour on empty lists, unknown ids or repeated
 * inserts comes entirely from the table, so changes to that behaviour belong there rather than in
 * this class.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTaskFormsTable
import net.cydalio.models.remoteModels.RemoteTaskForm

/**
 * The same forwarding lines serve both the task-export remote DAO and the generic Dao keyed by
 * UUID.
 */
class RemoteTaskFormDaoImpl(private val remoteTaskFormsTable: RemoteTaskFormsTable) :
    TaskExportRelatedRemoteModelDao<RemoteTaskForm>, Dao<RemoteTaskForm, UUID> {
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        remoteTaskFormsTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteTaskForm>) = remoteTaskFormsTable.delete(models)

    override fun deleteAll() = remoteTaskFormsTable.deleteAll()

    override fun deleteAllIn(projectId: UUID) = remoteTaskFormsTable.deleteAllIn(projectId)

    override fun deleteById(ids: List<UUID>) = remoteTaskFormsTable.deleteById(ids)

    override fun findById(id: UUID): RemoteTaskForm? = remoteTaskFormsTable.findById(id)

    override val tableName: TableName
        get() = remoteTaskFormsTable.tableName

    override fun insert(models: List<RemoteTaskForm>) = remoteTaskFormsTable.insert(models)

    override fun insertOrReplace(models: List<RemoteTaskForm>) = remoteTaskFormsTable.insertOrReplace(models)

    override fun update(models: List<RemoteTaskForm>) = remoteTaskFormsTable.update(models)

    /**
     * The table's Boolean is returned directly: it is neither cached nor combined with the
     * project-level check above, so the two checks can be asked independently.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteTaskFormsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTaskForm) = remoteTaskFormsTable.delete(model)

    override fun deleteById(id: UUID) = remoteTaskFormsTable.deleteById(id)

    override fun findTopPersistedApiCall(): RemoteTaskForm? = remoteTaskFormsTable.findTopPersistedApiCall()

    override fun insert(model: RemoteTaskForm) = remoteTaskFormsTable.insert(model)

    override fun insertOrReplace(model: RemoteTaskForm) = remoteTaskFormsTable.insertOrReplace(model)

    override fun update(model: RemoteTaskForm) = remoteTaskFormsTable.update(model)
}
