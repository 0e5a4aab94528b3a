/*
 * Exposes the remote task relation table through the DAO interfaces by routing each call, with
 * identical arguments, to the RemoteTaskRelationsTable passed in and returning its result
 * untouched. The class keeps no state of its own apart from that reference. Edge cases such as
 * empty lists, absent ids or duplicates therefore behave exactly as the table makes them behave.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTaskRelationsTable
import net.cydalio.models.remoteModels.RemoteTaskRelation

/**
 * The injected table is the sole target of every member.
 */
class RemoteTaskRelationDaoImpl(private val remoteTaskRelationsTable: RemoteTaskRelationsTable) :
    TaskExportRelatedRemoteModelDao<RemoteTaskRelation>, Dao<RemoteTaskRelation, UUID> {
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        remoteTaskRelationsTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteTaskRelation>) = remoteTaskRelationsTable.delete(models)

    override fun deleteAll() = remoteTaskRelationsTable.deleteAll()

    override fun deleteAllIn(projectId: UUID) = remoteTaskRelationsTable.deleteAllIn(projectId)

    override fun deleteById(ids: List<UUID>) = remoteTaskRelationsTable.deleteById(ids)

    override fun findById(id: UUID): RemoteTaskRelation? = remoteTaskRelationsTable.findById(id)

    override val tableName: TableName
        get() = remoteTaskRelationsTable.tableName

    /**
     * The list and single-model forms of insert, insertOrReplace, update and delete are separate
     * overloads. Each one goes to the table's matching overload; neither form is built by looping
     * over the other.
     */
    override fun insert(models: List<RemoteTaskRelation>) = remoteTaskRelationsTable.insert(models)

    override fun insertOrReplace(models: List<RemoteTaskRelation>) = remoteTaskRelationsTable.insertOrReplace(models)

    override fun update(models: List<RemoteTaskRelation>) = remoteTaskRelationsTable.update(models)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteTaskRelationsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTaskRelation) = remoteTaskRelationsTable.delete(model)

    override fun deleteById(id: UUID) = remoteTaskRelationsTable.deleteById(id)

    /**
     * A null from the table reaches the caller as null, because nothing here supplies a default.
     */
    override fun findTopPersistedApiCall(): RemoteTaskRelation? = remoteTaskRelationsTable.findTopPersistedApiCall()

    override fun insert(model: RemoteTaskRelation) = remoteTaskRelationsTable.insert(model)

    override fun insertOrReplace(model: RemoteTaskRelation) = remoteTaskRelationsTable.insertOrReplace(model)

    override fun update(model: RemoteTaskRelation) = remoteTaskRelationsTable.update(model)
}
