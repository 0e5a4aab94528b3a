/*
 * Gives access to remote attachment records, keyed by UUID, by forwarding each operation to
 * RemoteAttachmentsTable, and also delegates the Dao interface to that table. Beyond plain
 * inserts, updates, lookups and deletes, it answers two persisted API call queries: the top stored
 * entry, and whether any exist for a given local model id.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteAttachmentsTable
import net.cydalio.models.remoteModels.RemoteAttachment

class RemoteAttachmentDaoImpl(
    private val remoteAttachmentsTable: RemoteAttachmentsTable,
): RemoteModelDao<RemoteAttachment, UUID>, Dao<RemoteAttachment, UUID> by remoteAttachmentsTable {

    override val tableName: TableName
        get() = remoteAttachmentsTable.tableName

    override fun delete(models: List<RemoteAttachment>) {
        remoteAttachmentsTable.delete(models)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteAttachmentsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteAttachment? {
        return remoteAttachmentsTable.findById(id)
    }

    /**
     * Returns null when the table has no persisted call to give, so callers must handle that case.
     */
    override fun findTopPersistedApiCall(): RemoteAttachment? {
        return remoteAttachmentsTable.findTopPersistedApiCall()
    }

    override fun insert(models: List<RemoteAttachment>) {
        remoteAttachmentsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteAttachment>) {
        remoteAttachmentsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteAttachment>) {
        remoteAttachmentsTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * Removes only the rows for one project, unlike deleteAll below, which clears the whole table.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentsTable.deleteAllIn(projectId)
    }

    override fun deleteAll() {
        remoteAttachmentsTable.deleteAll()
    }
}
