/*
 * Wraps the multi-hyperlink table for three DAO interfaces at once: RemoteModelDao, Dao and
 * PlanExportRelatedRemoteModelDao. Every method delegates directly to the injected
 * RemoteMultiHyperlinksTable. No state is kept apart from that reference, and nothing is
 * validated, caught or reordered, so results and exceptions come straight from the table. The
 * table name is read from the instance, so the reported identity follows whichever table is
 * injected.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteMultiHyperlinksTable
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

class RemoteMultiHyperlinkDaoImpl(private val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable) : RemoteModelDao<RemoteMultiHyperlink, UUID>, Dao<RemoteMultiHyperlink, UUID>, PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID> {

    override fun getTableName(): TableName {
        return remoteMultiHyperlinksTable.tableName
    }

    override fun insert(model: RemoteMultiHyperlink) {
        remoteMultiHyperlinksTable.insert(model)
    }

    override fun insert(models: List<RemoteMultiHyperlink>) {
        remoteMultiHyperlinksTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteMultiHyperlink) {
        remoteMultiHyperlinksTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteMultiHyperlink>) {
        remoteMultiHyperlinksTable.insertOrReplace(models)
    }

    override fun update(model: RemoteMultiHyperlink) {
        remoteMultiHyperlinksTable.update(model)
    }

    override fun update(models: List<RemoteMultiHyperlink>) {
        remoteMultiHyperlinksTable.update(models)
    }

    override fun delete(model: RemoteMultiHyperlink) {
        remoteMultiHyperlinksTable.delete(model)
    }

    override fun delete(models: List<RemoteMultiHyperlink>) {
        remoteMultiHyperlinksTable.delete(models)
    }

    override fun deleteById(id: UUID) {
        remoteMultiHyperlinksTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteMultiHyperlinksTable.deleteById(ids)
    }

    /**
     * The return type is non-null and the value is returned as the table gives it; what happens
     * for an unknown id is decided in the table.
     */
    override fun findById(id: UUID): RemoteMultiHyperlink {
        return remoteMultiHyperlinksTable.findById(id)
    }

    override fun deleteAll() {
        remoteMultiHyperlinksTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteMultiHyperlinksTable.deleteAllIn(projectId)
    }

    override fun findTopPersistedApiCall(): RemoteMultiHyperlink? {
        return remoteMultiHyperlinksTable.findTopPersistedApiCall()
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteMultiHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * The interface method and the table method have different names here, since the sheet check
     * goes to arePersistedApiCallsAvailableForSheet. Renaming either side means keeping this
     * mapping in step by hand.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return remoteMultiHyperlinksTable.arePersistedApiCallsAvailableForSheet(sheetId)
    }
}
