/*
 * Gives callers DAO access to RemoteForm records by forwarding each operation to the
 * RemoteFormsTable supplied at construction. The class adds no checks and keeps no state, so the
 * table defines all behaviour, including any empty-list or missing-id handling. Per-model and
 * per-list methods map one to one onto the table's matching overloads.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormsTable
import net.cydalio.models.remoteModels.RemoteForm

/**
 * Implementing FormExportRelatedRemoteModelDao adds the project-wide persisted-call query on top
 * of the ordinary Dao operations.
 */
class RemoteFormDaoImpl(
        private val remoteFormsTable: RemoteFormsTable
) : FormExportRelatedRemoteModelDao<RemoteForm, UUID>, Dao<RemoteForm, UUID> {
    override fun delete(models: List<RemoteForm>) {
        remoteFormsTable.delete(models)
    }

    override fun deleteAll() {
        remoteFormsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFormsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteForm? {
        return remoteFormsTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteFormsTable.getTableName()
    }

    override fun insert(models: List<RemoteForm>) {
        remoteFormsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteForm>) {
        remoteFormsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteForm>) {
        remoteFormsTable.update(models)
    }

    /**
     * True or false is taken as is from the table's check for the given project; nothing here
     * narrows it further.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFormsTable.arePersistedCallsAvailableForProject(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFormsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteForm) {
        remoteFormsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteFormsTable.deleteById(id)
    }

    /**
     * Returns the table's result directly, so null means the table found no persisted call.
     */
    override fun findTopPersistedApiCall(): RemoteForm? {
        return remoteFormsTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteForm) {
        remoteFormsTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteForm) {
        remoteFormsTable.insertOrReplace(model)
    }

    override fun update(model: RemoteForm) {
        remoteFormsTable.update(model)
    }
}
