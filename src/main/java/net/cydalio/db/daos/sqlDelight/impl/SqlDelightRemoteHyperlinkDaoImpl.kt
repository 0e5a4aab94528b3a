/*
 * Serves stored remote hyperlinks through the Dao contract and PlanExportRelatedRemoteModelDao,
 * using Kotlin delegation for Dao and explicit forwarding for the rest, all to one
 * RemoteHyperlinksTable. Its availability check is scoped to a sheet rather than a project.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteHyperlinksTable
import net.cydalio.models.remoteModels.RemoteHyperlink

/**
 * Both interfaces resolve to the one table passed in, so no call can see data held apart from it.
 */
class SqlDelightRemoteHyperlinkDaoImpl(
        private val remoteHyperlinksTable: RemoteHyperlinksTable
) : Dao<RemoteHyperlink, UUID> by remoteHyperlinksTable, PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID> {
    override fun deleteAllIn(projectId: UUID) = remoteHyperlinksTable.deleteAllIn(projectId)
    /**
     * The interface method name differs from the table's: arePersistedCallsAvailableForSheet maps
     * onto arePersistedApiCallsAvailableForSheetWithId, so renaming either side means updating
     * this mapping.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return remoteHyperlinksTable.arePersistedApiCallsAvailableForSheetWithId(sheetId)
    }
    override fun findTopPersistedApiCall(): RemoteHyperlink? = remoteHyperlinksTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override val tableName: TableName
        get() = remoteHyperlinksTable.tableName

    /**
     * These overrides take precedence over the delegated Dao members and pass their arguments to
     * the table untouched.
     */
    override fun delete(models: List<RemoteHyperlink>) {
        remoteHyperlinksTable.delete(models)
    }

    override fun deleteAll() {
        remoteHyperlinksTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteHyperlinksTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteHyperlink? = remoteHyperlinksTable.findById(id)

    override fun insert(models: List<RemoteHyperlink>) {
        remoteHyperlinksTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteHyperlink>) {
        remoteHyperlinksTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteHyperlink>) {
        remoteHyperlinksTable.update(models)
    }
}
