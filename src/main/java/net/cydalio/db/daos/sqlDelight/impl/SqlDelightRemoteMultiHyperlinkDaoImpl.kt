/*
 * Adapts a RemoteMultiHyperlinksTable to three contracts at once, Dao,
 * PlanExportRelatedRemoteModelDao and RemoteModelDao, for RemoteMultiHyperlink rows keyed by UUID.
 * Every member, tableName included, forwards to that single table and hands back its result
 * untouched. Queries, batching and failures are therefore the table's concern. No state is kept
 * here beyond the table reference.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteMultiHyperlinksTable
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

/**
 * Implementing both PlanExportRelatedRemoteModelDao and RemoteModelDao lets one instance be given
 * to code that expects either interface.
 */
class SqlDelightRemoteMultiHyperlinkDaoImpl(private val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable) : Dao<RemoteMultiHyperlink, UUID>, PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID>, RemoteModelDao<RemoteMultiHyperlink, UUID> {

    override fun deleteAllIn(projectId: UUID) = remoteMultiHyperlinksTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteMultiHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteMultiHyperlink? = remoteMultiHyperlinksTable.findTopPersistedApiCall()

    /**
     * The overridden name has no "Api" in it, but the table method it calls does, so renaming
     * either side means updating this mapping.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean = remoteMultiHyperlinksTable.arePersistedApiCallsAvailableForSheet(sheetId)

    /**
     * Each list overload goes straight to the matching list overload on the table; the list is not
     * split into single calls here.
     */
    override fun delete(models: List<RemoteMultiHyperlink>) = remoteMultiHyperlinksTable.delete(models)

    override fun delete(model: RemoteMultiHyperlink) = remoteMultiHyperlinksTable.delete(model)

    override fun deleteAll() = remoteMultiHyperlinksTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteMultiHyperlinksTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteMultiHyperlinksTable.deleteById(id)

    /**
     * A missing row comes back as null from the table and is passed on unchanged.
     */
    override fun findById(id: UUID): RemoteMultiHyperlink? = remoteMultiHyperlinksTable.findById(id)

    /**
     * The name comes from the table, so it always matches whatever the table reports.
     */
    override val tableName: TableName get() = remoteMultiHyperlinksTable.tableName

    override fun insert(models: List<RemoteMultiHyperlink>) = remoteMultiHyperlinksTable.insert(models)

    override fun insert(model: RemoteMultiHyperlink) = remoteMultiHyperlinksTable.insert(model)

    override fun insertOrReplace(models: List<RemoteMultiHyperlink>) = remoteMultiHyperlinksTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteMultiHyperlink) = remoteMultiHyperlinksTable.insertOrReplace(model)

    override fun update(models: List<RemoteMultiHyperlink>) = remoteMultiHyperlinksTable.update(models)

    override fun update(model: RemoteMultiHyperlink) = remoteMultiHyperlinksTable.update(model)
}
