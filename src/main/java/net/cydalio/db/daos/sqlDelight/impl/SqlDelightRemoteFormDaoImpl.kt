/*
 * Connects RemoteForm records to a RemoteFormsTable through the Dao and
 * FormExportRelatedRemoteModelDao interfaces and forwards every call unchanged. Besides the
 * standard insert, update, find and delete overloads and the per-model pending-call check, it adds
 * a check across a whole project. It holds no state, so its methods may be called in any order.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormsTable
import net.cydalio.models.remoteModels.RemoteForm

class SqlDelightRemoteFormDaoImpl(private val remoteFormsTable: RemoteFormsTable) :
    Dao<RemoteForm, UUID>, FormExportRelatedRemoteModelDao<RemoteForm> {
    override fun deleteAllIn(projectId: UUID) {
        remoteFormsTable.deleteAllIn(projectId)
    }

    /**
     * Checks by the id of a single local model, whereas arePersistedCallsAvailableForProject below
     * checks by project id.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteFormsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall() = remoteFormsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteForm>) = remoteFormsTable.delete(models)

    override fun delete(model: RemoteForm) = remoteFormsTable.delete(model)

    override fun deleteAll() = remoteFormsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteFormsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteFormsTable.deleteById(id)

    override fun findById(id: UUID) = remoteFormsTable.findById(id)

    override val tableName: TableName get() = remoteFormsTable.tableName

    override fun insert(models: List<RemoteForm>) = remoteFormsTable.insert(models)

    override fun insert(model: RemoteForm) = remoteFormsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteForm>) = remoteFormsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteForm) = remoteFormsTable.insertOrReplace(model)

    /**
     * This is the only override here with an explicit Boolean return type and a block body. It
     * returns the table's answer as is.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFormsTable.arePersistedCallsAvailableForProject(projectId)
    }

    override fun update(models: List<RemoteForm>) = remoteFormsTable.update(models)

    override fun update(model: RemoteForm) = remoteFormsTable.update(model)
}
