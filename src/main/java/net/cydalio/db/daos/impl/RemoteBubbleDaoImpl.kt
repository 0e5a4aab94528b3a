/*
 * Adapts a RemoteBubblesTable to the DAO interfaces by forwarding every call to that one table,
 * which it holds for its whole lifetime. Dao members not overridden here reach the table through
 * Kotlin class delegation, while the overrides below call it by hand. Both routes end at the same
 * object, and this class keeps no state of its own.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteBubblesTable
import net.cydalio.models.remoteModels.RemoteBubble

// Single-model operations are delegated to the table itself
class RemoteBubbleDaoImpl
/**
 * Overrides written here take the place of the delegated versions. Each list operation passes the
 * whole list in one call, so batching and empty-list handling are left to the table.
 */
constructor(private val remoteBubblesTable: RemoteBubblesTable) : TaskExportRelatedRemoteModelDao<RemoteBubble, UUID>, Dao<RemoteBubble, UUID> by remoteBubblesTable {
    override fun update(models: List<RemoteBubble>) {remoteBubblesTable.update(models)}

    override fun insertOrReplace(models: List<RemoteBubble>) {remoteBubblesTable.insertOrReplace(models)}

    override fun findTopPersistedApiCall() = remoteBubblesTable.findTopPersistedApiCall()

    override fun deleteById(ids: List<UUID>) {remoteBubblesTable.deleteById(ids)}

    override fun deleteAllIn(projectId: UUID) {remoteBubblesTable.deleteAllIn(projectId)}

    override fun arePersistedCallsAvailableForProject(projectId: UUID) = remoteBubblesTable.arePersistedCallsAvailableForProject(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteBubblesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(models: List<RemoteBubble>) {remoteBubblesTable.delete(models)}

    override fun deleteAll()  {remoteBubblesTable.deleteAll()}

    override val tableName: TableName get() = remoteBubblesTable.tableName

    // The declared return type is a non-null RemoteBubble, so callers do not get a nullable result
    // from this DAO.
    override fun findById(id: UUID): RemoteBubble = remoteBubblesTable.findById(id)

    override fun insert(models: List<RemoteBubble>) {remoteBubblesTable.insert(models)}
}
