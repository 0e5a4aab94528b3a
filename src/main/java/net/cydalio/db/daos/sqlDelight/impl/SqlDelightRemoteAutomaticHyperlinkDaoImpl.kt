/*
 * Gives the stored remote automatic hyperlink records the generic Dao API plus the plan-export DAO
 * queries. Each override passes its arguments straight to the same-named member of the injected
 * table and returns that result. Behaviour on empty lists, missing ids or failures is therefore
 * defined by the table alone.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteAutomaticHyperlinksTable
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

/**
 * Only the table passed in here is ever touched; the class holds no other state.
 */
class SqlDelightRemoteAutomaticHyperlinkDaoImpl constructor(private val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable) : Dao<RemoteAutomaticHyperlink, UUID>,
        PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID> {

    override fun deleteAllIn(projectId: UUID) =
            remoteAutomaticHyperlinksTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
            remoteAutomaticHyperlinksTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteAutomaticHyperlink? = remoteAutomaticHyperlinksTable.findTopPersistedApiCall()

    /**
     * Scoped by sheet, unlike the project-scoped check in the bubble DAOs; the answer comes from
     * the table unchanged.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean = remoteAutomaticHyperlinksTable.arePersistedCallsAvailableForSheet(sheetId)

    override fun delete(models: List<RemoteAutomaticHyperlink>) = remoteAutomaticHyperlinksTable.delete(models)

    override fun delete(model: RemoteAutomaticHyperlink) = remoteAutomaticHyperlinksTable.delete(model)

    override fun deleteAll() = remoteAutomaticHyperlinksTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteAutomaticHyperlinksTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteAutomaticHyperlinksTable.deleteById(id)

    /**
     * Returns null when the table has no record for the id.
     */
    override fun findById(id: UUID): RemoteAutomaticHyperlink? = remoteAutomaticHyperlinksTable.findById(id)

    override val tableName: TableName get() = remoteAutomaticHyperlinksTable.tableName

    override fun insert(models: List<RemoteAutomaticHyperlink>) = remoteAutomaticHyperlinksTable.insert(models)

    override fun insert(model: RemoteAutomaticHyperlink) = remoteAutomaticHyperlinksTable.insert(model)

    /**
     * Insert-or-replace semantics, such as what counts as a clash, are decided by the table, not
     * here.
     */
    override fun insertOrReplace(models: List<RemoteAutomaticHyperlink>) = remoteAutomaticHyperlinksTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteAutomaticHyperlink) = remoteAutomaticHyperlinksTable.insertOrReplace(model)

    override fun update(models: List<RemoteAutomaticHyperlink>) = remoteAutomaticHyperlinksTable.update(models)

    override fun update(model: RemoteAutomaticHyperlink) = remoteAutomaticHyperlinksTable.update(model)
}
