/*
 * Exposes remote attachment markup records through the two DAO interfaces by forwarding every
 * call, unchanged, to one injected RemoteAttachmentMarkupsTable. The class holds no state besides
 * that reference and adds no checks, locking or error handling. It imposes no call order, so what
 * happens on empty lists, missing ids or failures is decided by the table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteAttachmentMarkupsTable
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

/**
 * The table reference is the only field, and each override below reads it and nothing else.
 */
class RemoteAttachmentMarkupDaoImpl(
    private val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable
) : RemoteModelDao<RemoteAttachmentMarkup, UUID>, Dao<RemoteAttachmentMarkup, UUID> {

    override fun delete(models: List<RemoteAttachmentMarkup>) {
        remoteAttachmentMarkupsTable.delete(models)
    }

    override fun deleteAll() {
        remoteAttachmentMarkupsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentMarkupsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteAttachmentMarkupsTable.deleteById(ids)
    }

    /**
     * A null from the table is returned as is, with no fallback lookup, so callers must handle the
     * missing-id case.
     */
    override fun findById(id: UUID): RemoteAttachmentMarkup? {
        return remoteAttachmentMarkupsTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteAttachmentMarkupsTable.getTableName()
    }

    override fun insert(models: List<RemoteAttachmentMarkup>) {
        remoteAttachmentMarkupsTable.insert(models)
    }

    /**
     * Each list overload hands over the whole list without iterating it, so an empty list still
     * reaches the table.
     */
    override fun insertOrReplace(models: List<RemoteAttachmentMarkup>) {
        remoteAttachmentMarkupsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteAttachmentMarkup>) {
        remoteAttachmentMarkupsTable.update(models)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteAttachmentMarkup) {
        remoteAttachmentMarkupsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteAttachmentMarkupsTable.deleteById(id)
    }

    /**
     * Returns the table's chosen top persisted API call directly, including null when the table
     * yields none.
     */
    override fun findTopPersistedApiCall(): RemoteAttachmentMarkup? {
        return remoteAttachmentMarkupsTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteAttachmentMarkup) {
        remoteAttachmentMarkupsTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteAttachmentMarkup) {
        remoteAttachmentMarkupsTable.insertOrReplace(model)
    }

    override fun update(model: RemoteAttachmentMarkup) {
        remoteAttachmentMarkupsTable.update(model)
    }
}
