/*
 * Serves remote automatic hyperlinks through PlanExportRelatedRemoteModelDao and Dao by forwarding
 * each method to the injected RemoteAutomaticHyperlinksTable. Queries return the table's values
 * untouched, including null from lookups. Writes return Unit, so this class reports no outcome
 * beyond any exception the table throws.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteAutomaticHyperlinksTable
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

/**
 * The table is passed in through the constructor, so whoever builds this DAO decides which table
 * instance backs it.
 */
class RemoteAutomaticHyperlinkDaoImpl(
    private val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable
) : PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID>, Dao<RemoteAutomaticHyperlink, UUID> {
    /**
     * Answers per sheet, as PlanExportRelatedRemoteModelDao requires, with no caching between
     * calls.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return remoteAutomaticHyperlinksTable.arePersistedCallsAvailableForSheet(sheetId)
    }

    override fun delete(models: List<RemoteAutomaticHyperlink>) {
        remoteAutomaticHyperlinksTable.delete(models)
    }

    override fun deleteAll() {
        remoteAutomaticHyperlinksTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteAutomaticHyperlinksTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteAutomaticHyperlinksTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteAutomaticHyperlink? {
        return remoteAutomaticHyperlinksTable.findById(id)
    }

    /**
     * This expression-bodied getter has no backing field and is re-read from the table on every
     * access.
     */
    override val tableName: TableName
        get() = remoteAutomaticHyperlinksTable.tableName

    override fun insert(models: List<RemoteAutomaticHyperlink>) {
        remoteAutomaticHyperlinksTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteAutomaticHyperlink>) {
        remoteAutomaticHyperlinksTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteAutomaticHyperlink>) {
        remoteAutomaticHyperlinksTable.update(models)
    }

    /**
     * This is the per-local-model counterpart of the sheet check above, and both return the
     * table's Boolean unchanged.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAutomaticHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteAutomaticHyperlink) {
        remoteAutomaticHyperlinksTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteAutomaticHyperlinksTable.deleteById(id)
    }

    override fun findTopPersistedApiCall(): RemoteAutomaticHyperlink? {
        return remoteAutomaticHyperlinksTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteAutomaticHyperlink) {
        remoteAutomaticHyperlinksTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteAutomaticHyperlink) {
        remoteAutomaticHyperlinksTable.insertOrReplace(model)
    }

    /**
     * Like the list update above, this passes the model on without checking that it already
     * exists.
     */
    override fun update(model: RemoteAutomaticHyperlink) {
        remoteAutomaticHyperlinksTable.update(model)
    }
}
