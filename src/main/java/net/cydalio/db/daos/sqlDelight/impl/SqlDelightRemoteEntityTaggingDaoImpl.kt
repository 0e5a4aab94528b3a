/*
 * Backs RemoteEntityTaggingDao for RemoteEntityTagging records, offering the general Dao
 * operations plus queries for remote calls keyed either by tag id or by tagging id. Data moves
 * straight from the caller to RemoteEntityTaggingsTable and back. What happens on empty lists,
 * missing ids or duplicate inserts is therefore whatever that table does.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteEntityTaggingsTable
import net.cydalio.models.remoteModels.RemoteEntityTagging

/**
 * Passes every call through to remoteEntityTaggingsTable and keeps no state.
 */
class SqlDelightRemoteEntityTaggingDaoImpl(
    private val remoteEntityTaggingsTable: RemoteEntityTaggingsTable,
) :
    Dao<RemoteEntityTagging, UUID>, RemoteEntityTaggingDao {
    /**
     * The block body returns Unit and discards any result the table call gives.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteEntityTaggingsTable.deleteAllIn(projectId)
    }

    /**
     * Looks up by tag id through selectRemoteCallsForTagWithId, whereas
     * findAllRemoteCallsForTaggingWithId below keys on the tagging id instead.
     */
    override fun findAllRemoteCallsForTagWithId(entityTagId: UUID) =
        remoteEntityTaggingsTable.selectRemoteCallsForTagWithId(entityTagId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteEntityTaggingsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Keys on the tagging's own id, where the tag variant above keys on the tag id. Both take a
     * UUID, so swapping the two table calls would return a different set of rows and still
     * compile.
     */
    override fun findAllRemoteCallsForTaggingWithId(entityTaggingId: UUID) =
        remoteEntityTaggingsTable.selectRemoteCallsForTaggingWithId(entityTaggingId)

    override fun findTopPersistedApiCall() = remoteEntityTaggingsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteEntityTagging>) = remoteEntityTaggingsTable.delete(models)

    override fun delete(model: RemoteEntityTagging) = remoteEntityTaggingsTable.delete(model)

    override fun deleteAll() = remoteEntityTaggingsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteEntityTaggingsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteEntityTaggingsTable.deleteById(id)

    override fun findById(id: UUID) = remoteEntityTaggingsTable.findById(id)

    override val tableName: TableName get() = remoteEntityTaggingsTable.tableName

    override fun insert(models: List<RemoteEntityTagging>) = remoteEntityTaggingsTable.insert(models)

    override fun insert(model: RemoteEntityTagging) = remoteEntityTaggingsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteEntityTagging>) =
        remoteEntityTaggingsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteEntityTagging) =
        remoteEntityTaggingsTable.insertOrReplace(model)

    override fun update(models: List<RemoteEntityTagging>) = remoteEntityTaggingsTable.update(models)

    override fun update(model: RemoteEntityTagging) = remoteEntityTaggingsTable.update(model)
}
