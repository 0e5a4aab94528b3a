/*
 * Gives callers a RemoteBubbleMarkup DAO by routing every operation to the
 * RemoteBubbleMarkupsTable passed to the constructor. Dao members left out here are forwarded by
 * Kotlin class delegation and the rest by explicit overrides. All of them reach the same table, so
 * results, errors and transaction behavior come from that table alone.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteBubbleMarkupsTable
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

class RemoteBubbleMarkupDaoImpl
constructor(private val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable) : TaskExportRelatedRemoteModelDao<RemoteBubbleMarkup, UUID>, Dao<RemoteBubbleMarkup, UUID> by remoteBubbleMarkupsTable {
    override fun update(models: List<RemoteBubbleMarkup>) {remoteBubbleMarkupsTable.update(models)}

    override fun insertOrReplace(models: List<RemoteBubbleMarkup>) {remoteBubbleMarkupsTable.insertOrReplace(models)}

    // The return type is inferred from the table, so a change to the table's signature changes
    // this DAO's signature too.
    override fun findTopPersistedApiCall() = remoteBubbleMarkupsTable.findTopPersistedApiCall()

    override fun deleteById(ids: List<UUID>) {remoteBubbleMarkupsTable.deleteById(ids)}

    override fun deleteAllIn(projectId: UUID) {remoteBubbleMarkupsTable.deleteAllIn(projectId)}

    override fun arePersistedCallsAvailableForProject(projectId: UUID) = remoteBubbleMarkupsTable.arePersistedCallsAvailableForProject(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteBubbleMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(models: List<RemoteBubbleMarkup>) {remoteBubbleMarkupsTable.delete(models)}

    override fun deleteAll() {remoteBubbleMarkupsTable.deleteAll()}

    override val tableName: TableName get() = remoteBubbleMarkupsTable.tableName

    // No return type is declared, so nullability follows the table's findById.
    override fun findById(id: UUID) = remoteBubbleMarkupsTable.findById(id)

    override fun insert(models: List<RemoteBubbleMarkup>) {remoteBubbleMarkupsTable.insert(models)}
}
