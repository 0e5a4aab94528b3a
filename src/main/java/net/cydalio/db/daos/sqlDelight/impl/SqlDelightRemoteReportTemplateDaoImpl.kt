/*
 * Adapts a RemoteReportTemplatesTable to the Dao and RemoteModelDao contracts for
 * RemoteReportTemplate rows keyed by UUID. Each member, tableName included, forwards to that
 * single table and returns exactly what it returns. Persistence rules and failures therefore come
 * from the table alone. Nothing is cached or held here besides the table reference.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteReportTemplatesTable
import net.cydalio.models.remoteModels.RemoteReportTemplate

/**
 * Without PlanExportRelatedRemoteModelDao among its interfaces, this class has no sheet-based
 * availability check.
 */
class SqlDelightRemoteReportTemplateDaoImpl(
    private val remoteReportTemplatesTable: RemoteReportTemplatesTable,
) : Dao<RemoteReportTemplate, UUID>, RemoteModelDao<RemoteReportTemplate, UUID> {

    override fun deleteAllIn(projectId: UUID) = remoteReportTemplatesTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteReportTemplatesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * The table's nullable result is returned unchanged, so an empty queue surfaces to the caller
     * as null.
     */
    override fun findTopPersistedApiCall(): RemoteReportTemplate? = remoteReportTemplatesTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteReportTemplate>) = remoteReportTemplatesTable.delete(models)

    override fun delete(model: RemoteReportTemplate) = remoteReportTemplatesTable.delete(model)

    override fun deleteAll() = remoteReportTemplatesTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteReportTemplatesTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteReportTemplatesTable.deleteById(id)

    /**
     * A null result is not turned into an exception here.
     */
    override fun findById(id: UUID): RemoteReportTemplate? = remoteReportTemplatesTable.findById(id)

    /**
     * The name is asked of the table, so it follows the table's own value.
     */
    override val tableName: TableName get() = remoteReportTemplatesTable.tableName

    /**
     * List and single overloads map one to one onto the table's overloads; no looping or batching
     * happens in this class.
     */
    override fun insert(models: List<RemoteReportTemplate>) = remoteReportTemplatesTable.insert(models)

    override fun insert(model: RemoteReportTemplate) = remoteReportTemplatesTable.insert(model)

    override fun insertOrReplace(models: List<RemoteReportTemplate>) = remoteReportTemplatesTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteReportTemplate) = remoteReportTemplatesTable.insertOrReplace(model)

    override fun update(models: List<RemoteReportTemplate>) = remoteReportTemplatesTable.update(models)

    override fun update(model: RemoteReportTemplate) = remoteReportTemplatesTable.update(model)
}
