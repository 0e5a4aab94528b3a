/*
 * Backs the RemoteEntityTaggingDao interface with a RemoteEntityTaggingsTable and forwards every
 * operation to it. Dao members not written out reach the table via Kotlin class delegation, and
 * the explicit overrides call it directly. The class adds no logic or state of its own. Its only
 * tagging-specific reads are the two lookups, one by tag id and one by tagging id.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteEntityTaggingsTable
import net.cydalio.models.remoteModels.RemoteEntityTagging

class RemoteEntityTaggingDaoImpl
constructor(private val remoteEntityTaggingsTable: RemoteEntityTaggingsTable) : RemoteEntityTaggingDao, Dao<RemoteEntityTagging, UUID> by remoteEntityTaggingsTable {
    override fun update(models: List<RemoteEntityTagging>) {remoteEntityTaggingsTable.update(models)}

    override fun insertOrReplace(models: List<RemoteEntityTagging>) {remoteEntityTaggingsTable.insertOrReplace(models)}

    override fun findTopPersistedApiCall() = remoteEntityTaggingsTable.findTopPersistedApiCall()

    override fun deleteById(ids: List<UUID>) {remoteEntityTaggingsTable.deleteById(ids)}

    override fun deleteAllIn(projectId: UUID) {remoteEntityTaggingsTable.deleteAllIn(projectId)}

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteEntityTaggingsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(models: List<RemoteEntityTagging>) {remoteEntityTaggingsTable.delete(models)}

    override fun deleteAll() {remoteEntityTaggingsTable.deleteAll()}

    // This lookup is keyed on the entity tag's id, while the next method is keyed on a single
    // tagging's id. Both hand off to select queries on the table.
    override fun findAllRemoteCallsForTagWithId(entityTagId: UUID) = remoteEntityTaggingsTable.selectRemoteCallsForTagWithId(entityTagId)

    override fun findAllRemoteCallsForTaggingWithId(entityTaggingId: UUID) = remoteEntityTaggingsTable.selectRemoteCallsForTaggingWithId(entityTaggingId)

    override val tableName: TableName get() = remoteEntityTaggingsTable.tableName

    // Nullability of the result follows the table's findById.
    override fun findById(id: UUID) = remoteEntityTaggingsTable.findById(id)

    override fun insert(models: List<RemoteEntityTagging>) {remoteEntityTaggingsTable.insert(models)}
}
