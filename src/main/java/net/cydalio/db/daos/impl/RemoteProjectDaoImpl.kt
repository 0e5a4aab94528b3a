/*
 * Puts the project table behind the RemoteModelDao and Dao interfaces, forwarding each call
 * without change to the injected RemoteProjectsTable. It keeps only that reference and adds no
 * validation or error handling. Batching of writes is left to the caller's choice of the single or
 * list overload.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteProjectsTable
import net.cydalio.models.remoteModels.RemoteProject

class RemoteProjectDaoImpl(private val remoteProjectsTable: RemoteProjectsTable) : RemoteModelDao<RemoteProject, UUID>, Dao<RemoteProject, UUID> {

    override fun insert(model: RemoteProject) {
        remoteProjectsTable.insert(model)
    }

    override fun insert(models: List<RemoteProject>) {
        remoteProjectsTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteProject) {
        remoteProjectsTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteProject>) {
        remoteProjectsTable.insertOrReplace(models)
    }

    override fun update(model: RemoteProject) {
        remoteProjectsTable.update(model)
    }

    override fun update(models: List<RemoteProject>) {
        remoteProjectsTable.update(models)
    }

    override fun delete(model: RemoteProject) {
        remoteProjectsTable.delete(model)
    }

    override fun delete(models: List<RemoteProject>) {
        remoteProjectsTable.delete(models)
    }

    override fun deleteById(id: UUID) {
        remoteProjectsTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteProjectsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteProject {
        return remoteProjectsTable.findById(id)
    }

    override fun deleteAll() {
        remoteProjectsTable.deleteAll()
    }

    /**
     * The parameter is passed straight to the table's project-scoped delete, and the rule for
     * which rows match lives entirely in the table.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteProjectsTable.deleteAllIn(projectId)
    }

    override fun findTopPersistedApiCall(): RemoteProject? {
        return remoteProjectsTable.findTopPersistedApiCall()
    }

    /**
     * The check is answered by the table for the given local model id; this method only returns
     * the table's boolean.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteProjectsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * The name is taken from the wrapped table, keeping the DAO and the table reporting the
     * same identity.
     */
    override fun getTableName(): TableName {
        return remoteProjectsTable.tableName
    }
}
