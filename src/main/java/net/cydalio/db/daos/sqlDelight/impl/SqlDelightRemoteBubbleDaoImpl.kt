/*
 * Makes stored remote bubble records available through the generic Dao, the remote model DAO and
 * the task-export DAO contracts at once. All members delegate one to one to the injected table, so
 * the same instance serves all three roles over a single store.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteBubblesTable
import net.cydalio.models.remoteModels.RemoteBubble

/**
 * TaskExportRelatedRemoteModelDao takes only the model type, while the other two interfaces also
 * take the UUID key type.
 */
class SqlDelightRemoteBubbleDaoImpl constructor(private val remoteBubblesTable: RemoteBubblesTable) : Dao<RemoteBubble, UUID>,
        RemoteModelDao<RemoteBubble, UUID>, TaskExportRelatedRemoteModelDao<RemoteBubble> {

    override fun deleteAllIn(projectId: UUID) =
            remoteBubblesTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
            remoteBubblesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Null when the table reports no persisted call; which record counts as the top one is decided
     * by the table.
     */
    override fun findTopPersistedApiCall(): RemoteBubble? = remoteBubblesTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteBubble>) = remoteBubblesTable.delete(models)

    override fun delete(model: RemoteBubble) = remoteBubblesTable.delete(model)

    override fun deleteAll() = remoteBubblesTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteBubblesTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteBubblesTable.deleteById(id)

    override fun findById(id: UUID): RemoteBubble? = remoteBubblesTable.findById(id)

    override val tableName: TableName get() = remoteBubblesTable.tableName

    override fun insert(models: List<RemoteBubble>) = remoteBubblesTable.insert(models)

    override fun insert(model: RemoteBubble) = remoteBubblesTable.insert(model)

    override fun insertOrReplace(models: List<RemoteBubble>) = remoteBubblesTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteBubble) = remoteBubblesTable.insertOrReplace(model)

    override fun update(models: List<RemoteBubble>) = remoteBubblesTable.update(models)

    override fun update(model: RemoteBubble) = remoteBubblesTable.update(model)

    /**
     * Project-scoped counterpart of the per-model check above; the table computes the answer from
     * the project id as passed.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteBubblesTable.arePersistedCallsAvailableForProject(projectId)
}
