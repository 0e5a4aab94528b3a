/*
 * Forwards every DAO operation on remote attachment multi-hyperlinks to the injected
 * RemoteAttachmentMultiHyperlinksTable and returns its results untouched. Besides Dao, it
 * implements PlanExportRelatedRemoteModelDao, which adds a per-sheet query next to the
 * per-local-model one. Nothing is cached or validated here, so each result reflects the table at
 * the time of the call. Any exception the table throws reaches the caller, because no method
 * catches it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinksTable
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

class RemoteAttachmentMultiHyperlinkDaoImpl(
    private val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable
) : PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>, Dao<RemoteAttachmentMultiHyperlink, UUID> {

    /**
     * The sheet-scoped check, keyed by sheetId, comes from PlanExportRelatedRemoteModelDao, and
     * the Boolean is the table's answer with no extra logic.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return remoteAttachmentMultiHyperlinksTable.arePersistedCallsAvailableForSheet(sheetId)
    }

    override fun delete(models: List<RemoteAttachmentMultiHyperlink>) {
        remoteAttachmentMultiHyperlinksTable.delete(models)
    }

    override fun deleteAll() {
        remoteAttachmentMultiHyperlinksTable.deleteAll()
    }

    /**
     * This delete is scoped to one project id, unlike deleteAll above, which takes no argument.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentMultiHyperlinksTable.deleteAllIn(projectId)
    }

    /**
     * The id-list overload and the single-id overload below both call the table's matching
     * overload, so neither loops over ids itself.
     */
    override fun deleteById(ids: List<UUID>) {
        remoteAttachmentMultiHyperlinksTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteAttachmentMultiHyperlink? {
        return remoteAttachmentMultiHyperlinksTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteAttachmentMultiHyperlinksTable.getTableName()
    }

    override fun insert(models: List<RemoteAttachmentMultiHyperlink>) {
        remoteAttachmentMultiHyperlinksTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlink>) {
        remoteAttachmentMultiHyperlinksTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteAttachmentMultiHyperlink>) {
        remoteAttachmentMultiHyperlinksTable.update(models)
    }

    /**
     * Keyed by a local model's id rather than a sheet id, so it answers a different question from
     * arePersistedCallsAvailableForSheet.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentMultiHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteAttachmentMultiHyperlink) {
        remoteAttachmentMultiHyperlinksTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteAttachmentMultiHyperlinksTable.deleteById(id)
    }

    override fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlink? {
        return remoteAttachmentMultiHyperlinksTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteAttachmentMultiHyperlink) {
        remoteAttachmentMultiHyperlinksTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteAttachmentMultiHyperlink) {
        remoteAttachmentMultiHyperlinksTable.insertOrReplace(model)
    }

    override fun update(model: RemoteAttachmentMultiHyperlink) {
        remoteAttachmentMultiHyperlinksTable.update(model)
    }
}
