/*
 * Adapts a RemoteEntityTagsTable to the Dao, RemoteEntityTagDao and RemoteModelDao interfaces by
 * forwarding each call, with the same arguments, to the one table passed in at construction.
 * Nothing is cached or transformed here, so every read and write reaches the table directly and
 * results come back as the table returns them. The class holds no state of its own, so its methods
 * may be called in any order.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteEntityTagsTable
import net.cydalio.models.remoteModels.RemoteEntityTag

class SqlDelightRemoteEntityTagDaoImpl(private val remoteEntityTagsTable: RemoteEntityTagsTable) :
    Dao<RemoteEntityTag, UUID>, RemoteEntityTagDao, RemoteModelDao<RemoteEntityTag, UUID> {
    /**
     * The block body makes this return Unit whatever the table call returns, unlike the
     * expression-bodied overrides below, whose return types come from the table methods.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteEntityTagsTable.deleteAllIn(projectId)
    }

    /**
     * The interface name and the table method name differ here: the lookup is by entity tag id,
     * through findByEntityTagId.
     */
    override fun findAllRemoteCallsForTagWithId(entityTagId: UUID) =
        remoteEntityTagsTable.findByEntityTagId(entityTagId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteEntityTagsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall() = remoteEntityTagsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteEntityTag>) = remoteEntityTagsTable.delete(models)

    override fun delete(model: RemoteEntityTag) = remoteEntityTagsTable.delete(model)

    override fun deleteAll() = remoteEntityTagsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteEntityTagsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteEntityTagsTable.deleteById(id)

    override fun findById(id: UUID) = remoteEntityTagsTable.findById(id)

    /**
     * A getter rather than a stored property, so each access reads the table's tableName at that
     * moment.
     */
    override val tableName: TableName get() = remoteEntityTagsTable.tableName

    override fun insert(models: List<RemoteEntityTag>) = remoteEntityTagsTable.insert(models)

    override fun insert(model: RemoteEntityTag) = remoteEntityTagsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteEntityTag>) = remoteEntityTagsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteEntityTag) = remoteEntityTagsTable.insertOrReplace(model)

    override fun update(models: List<RemoteEntityTag>) = remoteEntityTagsTable.update(models)

    override fun update(model: RemoteEntityTag) = remoteEntityTagsTable.update(model)
}
