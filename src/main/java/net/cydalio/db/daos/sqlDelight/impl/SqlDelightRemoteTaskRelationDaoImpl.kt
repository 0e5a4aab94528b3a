/*
 * Presents RemoteTaskRelationsTable as a UUID-keyed Dao, a RemoteModelDao and a
 * TaskExportRelatedRemoteModelDao. All three roles share the one table given to the constructor.
 * Every override delegates directly with the same arguments, so behaviour on empty lists, unknown
 * ids or duplicates is defined entirely by the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTaskRelationsTable
import net.cydalio.models.remoteModels.RemoteTaskRelation

/**
 * Code that needs relation data for task export can take this object through any of its three
 * interface types and get identical results.
 */
class SqlDelightRemoteTaskRelationDaoImpl(private val remoteTaskRelationsTable: RemoteTaskRelationsTable) : Dao<RemoteTaskRelation, UUID>, RemoteModelDao<RemoteTaskRelation, UUID>, TaskExportRelatedRemoteModelDao<RemoteTaskRelation> {
    /**
     * This clears rows for one project id only, in contrast with deleteAll below, which passes no
     * filter to the table.
     */
    override fun deleteAllIn(projectId: UUID): Unit = remoteTaskRelationsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteTaskRelationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteTaskRelation? = remoteTaskRelationsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteTaskRelation>): Unit = remoteTaskRelationsTable.delete(models)

    override fun delete(model: RemoteTaskRelation): Unit = remoteTaskRelationsTable.delete(model)

    /**
     * No project or id restriction is passed along, so the table's unfiltered delete decides how
     * much is removed.
     */
    override fun deleteAll(): Unit = remoteTaskRelationsTable.deleteAll()

    override fun deleteById(ids: List<UUID>): Unit = remoteTaskRelationsTable.deleteById(ids)

    override fun deleteById(id: UUID): Unit = remoteTaskRelationsTable.deleteById(id)

    override fun findById(id: UUID): RemoteTaskRelation? = remoteTaskRelationsTable.findById(id)

    /**
     * This is read through a getter on each access rather than stored in a field of this class.
     */
    override val tableName: TableName get() = remoteTaskRelationsTable.tableName

    override fun insert(models: List<RemoteTaskRelation>): Unit = remoteTaskRelationsTable.insert(models)

    override fun insert(model: RemoteTaskRelation): Unit = remoteTaskRelationsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteTaskRelation>): Unit = remoteTaskRelationsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteTaskRelation): Unit = remoteTaskRelationsTable.insertOrReplace(model)

    override fun update(models: List<RemoteTaskRelation>): Unit = remoteTaskRelationsTable.update(models)

    override fun update(model: RemoteTaskRelation): Unit = remoteTaskRelationsTable.update(model)

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteTaskRelationsTable.arePersistedCallsAvailableForProject(projectId)
}
