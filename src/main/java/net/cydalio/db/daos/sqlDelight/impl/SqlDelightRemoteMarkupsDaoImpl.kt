/*
 * Adapts a RemoteMarkupsTable to the Dao and PlanExportRelatedRemoteModelDao contracts for
 * RemoteMarkup rows keyed by UUID. Each member except tableName passes its arguments unchanged to
 * the one table given at construction and returns whatever that table returns. Storage behaviour,
 * ordering and error handling therefore all come from the table. The class keeps no state beyond
 * that table reference.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteMarkupsTable
import net.cydalio.models.remoteModels.RemoteMarkup

/**
 * Implements Dao and PlanExportRelatedRemoteModelDao but not RemoteModelDao, so it cannot be
 * passed where a RemoteModelDao is required.
 */
class SqlDelightRemoteMarkupsDaoImpl(private val remoteMarkupsTable: RemoteMarkupsTable) : Dao<RemoteMarkup, UUID>, PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID> {

    /**
     * The name is fixed here as REMOTE_MARKUPS rather than asked of the table, so it stays
     * REMOTE_MARKUPS whatever the table itself reports.
     */
    override val tableName: TableName get() = TableName.REMOTE_MARKUPS

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) : Boolean = remoteMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Takes a sheet id rather than a model id and calls the table method of the same name.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID) : Boolean = remoteMarkupsTable.arePersistedCallsAvailableForSheet(sheetId)

    /**
     * A null from the table is returned as is; no fallback or exception is added here.
     */
    override fun findTopPersistedApiCall(): RemoteMarkup? = remoteMarkupsTable.findTopPersistedApiCall()

    override fun deleteAllIn(projectId: UUID) = remoteMarkupsTable.deleteAllIn(projectId)

    override fun delete(models: List<RemoteMarkup>) = remoteMarkupsTable.delete(models)

    override fun delete(model: RemoteMarkup) = remoteMarkupsTable.delete(model)

    override fun deleteAll() = remoteMarkupsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteMarkupsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteMarkupsTable.deleteById(id)

    /**
     * Returns null whenever the table does, so callers must handle a missing row themselves.
     */
    override fun findById(id: UUID): RemoteMarkup? = remoteMarkupsTable.findById(id)

    override fun insert(models: List<RemoteMarkup>) = remoteMarkupsTable.insert(models)

    override fun insert(model: RemoteMarkup) = remoteMarkupsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteMarkup>) = remoteMarkupsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteMarkup) = remoteMarkupsTable.insertOrReplace(model)

    override fun update(models: List<RemoteMarkup>) = remoteMarkupsTable.update(models)

    override fun update(model: RemoteMarkup) = remoteMarkupsTable.update(model)
}
