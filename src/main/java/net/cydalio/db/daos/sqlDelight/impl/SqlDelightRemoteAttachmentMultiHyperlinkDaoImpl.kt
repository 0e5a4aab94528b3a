/*
 * Exposes the stored remote attachment multi-hyperlink records through the generic Dao and
 * plan-export DAO contracts. Every member forwards unchanged to the same-named member of the
 * injected table, so query logic, empty-list handling and failures all come from that table. This
 * class keeps no state of its own.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteAttachmentMultiHyperlinksTable
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

class SqlDelightRemoteAttachmentMultiHyperlinkDaoImpl constructor(private val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable) : Dao<RemoteAttachmentMultiHyperlink, UUID>,
        PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID> {

    /**
     * With an expression body and no declared type, the return type comes from the table call.
     * Changing the table's signature therefore changes this override, which must still match the
     * interface.
     */
    override fun deleteAllIn(projectId: UUID) =
            remoteAttachmentMultiHyperlinksTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
            remoteAttachmentMultiHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Yields null when the table finds no record, which callers of the nullable result must
     * handle.
     */
    override fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlink? = remoteAttachmentMultiHyperlinksTable.findTopPersistedApiCall()

    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean = remoteAttachmentMultiHyperlinksTable.arePersistedCallsAvailableForSheet(sheetId)

    override fun delete(models: List<RemoteAttachmentMultiHyperlink>) = remoteAttachmentMultiHyperlinksTable.delete(models)

    override fun delete(model: RemoteAttachmentMultiHyperlink) = remoteAttachmentMultiHyperlinksTable.delete(model)

    override fun deleteAll() = remoteAttachmentMultiHyperlinksTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteAttachmentMultiHyperlinksTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteAttachmentMultiHyperlinksTable.deleteById(id)

    override fun findById(id: UUID): RemoteAttachmentMultiHyperlink? = remoteAttachmentMultiHyperlinksTable.findById(id)

    /**
     * A getter with no backing field, so every read goes back to the table instead of caching.
     */
    override val tableName: TableName get() = remoteAttachmentMultiHyperlinksTable.tableName

    /**
     * The list overloads pass the whole list to the table in one call rather than looping over the
     * single-model versions here.
     */
    override fun insert(models: List<RemoteAttachmentMultiHyperlink>) = remoteAttachmentMultiHyperlinksTable.insert(models)

    override fun insert(model: RemoteAttachmentMultiHyperlink) = remoteAttachmentMultiHyperlinksTable.insert(model)

    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlink>) = remoteAttachmentMultiHyperlinksTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteAttachmentMultiHyperlink) = remoteAttachmentMultiHyperlinksTable.insertOrReplace(model)

    override fun update(models: List<RemoteAttachmentMultiHyperlink>) = remoteAttachmentMultiHyperlinksTable.update(models)

    override fun update(model: RemoteAttachmentMultiHyperlink) = remoteAttachmentMultiHyperlinksTable.update(model)
}
