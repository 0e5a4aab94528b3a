/*
 * Wraps RemoteTaskFormsTable so it can be used as a plain Dao and as both remote-model DAOs.
 * Nothing is computed or checked in this class. Each call, including the persisted-call queries,
 * goes to the table with the same arguments and its result comes straight back.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTaskFormsTable
import net.cydalio.models.remoteModels.RemoteTaskForm

/**
 * The table is held privately and never exposed, so all access to the forms table from callers of
 * this DAO goes through the overrides below.
 */
class SqlDelightRemoteTaskFormDaoImpl(private val remoteTaskFormsTable: RemoteTaskFormsTable) : Dao<RemoteTaskForm, UUID>, RemoteModelDao<RemoteTaskForm, UUID>, TaskExportRelatedRemoteModelDao<RemoteTaskForm> {
    override fun deleteAllIn(projectId: UUID): Unit = remoteTaskFormsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteTaskFormsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * The table decides which stored call counts as the top one. This class only relays that
     * choice, or null.
     */
    override fun findTopPersistedApiCall(): RemoteTaskForm? = remoteTaskFormsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteTaskForm>): Unit = remoteTaskFormsTable.delete(models)

    override fun delete(model: RemoteTaskForm): Unit = remoteTaskFormsTable.delete(model)

    override fun deleteAll(): Unit = remoteTaskFormsTable.deleteAll()

    override fun deleteById(ids: List<UUID>): Unit = remoteTaskFormsTable.deleteById(ids)

    override fun deleteById(id: UUID): Unit = remoteTaskFormsTable.deleteById(id)

    override fun findById(id: UUID): RemoteTaskForm? = remoteTaskFormsTable.findById(id)

    /**
     * The getter is re-evaluated on every access and reflects the table's own tableName.
     */
    override val tableName: TableName get() = remoteTaskFormsTable.tableName

    override fun insert(models: List<RemoteTaskForm>): Unit = remoteTaskFormsTable.insert(models)

    override fun insert(model: RemoteTaskForm): Unit = remoteTaskFormsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteTaskForm>): Unit = remoteTaskFormsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteTaskForm): Unit = remoteTaskFormsTable.insertOrReplace(model)

    override fun update(models: List<RemoteTaskForm>): Unit = remoteTaskFormsTable.update(models)

    override fun update(model: RemoteTaskForm): Unit = remoteTaskFormsTable.update(model)

    /**
     * This question is scoped by project id, while
     * arePersistedApiCallsAvailableForLocalModelWithId above is scoped by a single model id. Both
     * answers come from the table.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteTaskFormsTable.arePersistedCallsAvailableForProject(projectId)
}
