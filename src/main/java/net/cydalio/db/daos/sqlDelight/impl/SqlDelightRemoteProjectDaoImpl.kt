/*
 * Adapts a RemoteProjectsTable to the Dao and RemoteModelDao contracts for RemoteProject rows
 * keyed by UUID. Every member, tableName included, forwards its arguments unchanged to that table
 * and returns its result. The class therefore adds no logic, checks or state of its own.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteProjectsTable
import net.cydalio.models.remoteModels.RemoteProject

/**
 * Does not implement PlanExportRelatedRemoteModelDao, so it offers no sheet-based query.
 */
class SqlDelightRemoteProjectDaoImpl(
    private val remoteProjectsTable: RemoteProjectsTable,
) : Dao<RemoteProject, UUID>, RemoteModelDao<RemoteProject, UUID> {

    /**
     * Receives a project id even though the rows here are projects; which rows go is decided
     * entirely by the table.
     */
    override fun deleteAllIn(projectId: UUID) = remoteProjectsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteProjectsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Returns null when the table has nothing to give; no default is substituted here.
     */
    override fun findTopPersistedApiCall(): RemoteProject? = remoteProjectsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteProject>) = remoteProjectsTable.delete(models)

    override fun delete(model: RemoteProject) = remoteProjectsTable.delete(model)

    override fun deleteAll() = remoteProjectsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteProjectsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteProjectsTable.deleteById(id)

    /**
     * Null from the table means no row with that id and is passed through as is.
     */
    override fun findById(id: UUID): RemoteProject? = remoteProjectsTable.findById(id)

    /**
     * The name comes from the table rather than being fixed in this class.
     */
    override val tableName: TableName get() = remoteProjectsTable.tableName

    override fun insert(models: List<RemoteProject>) = remoteProjectsTable.insert(models)

    override fun insert(model: RemoteProject) = remoteProjectsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteProject>) = remoteProjectsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteProject) = remoteProjectsTable.insertOrReplace(model)

    override fun update(models: List<RemoteProject>) = remoteProjectsTable.update(models)

    override fun update(model: RemoteProject) = remoteProjectsTable.update(model)
}
