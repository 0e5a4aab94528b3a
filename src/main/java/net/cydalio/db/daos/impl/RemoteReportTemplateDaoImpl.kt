/*
 * Routes every report-template DAO call to the injected RemoteReportTemplatesTable, with each
 * method mapping to one table method with matching arguments. The class holds no state beyond that
 * table and performs no checks. Duplicates, empty lists, unknown ids and failures are all left to
 * the table. The single-model and list overloads stay separate all the way down, so a list call
 * reaches the table as a single call.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteReportTemplatesTable
import net.cydalio.models.remoteModels.RemoteReportTemplate

class RemoteReportTemplateDaoImpl(private val remoteReportTemplatesTable: RemoteReportTemplatesTable) : RemoteModelDao<RemoteReportTemplate, UUID>, Dao<RemoteReportTemplate, UUID> {

    override fun insert(model: RemoteReportTemplate) {
        remoteReportTemplatesTable.insert(model)
    }

    override fun insert(models: List<RemoteReportTemplate>) {
        remoteReportTemplatesTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteReportTemplate) {
        remoteReportTemplatesTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteReportTemplate>) {
        remoteReportTemplatesTable.insertOrReplace(models)
    }

    override fun update(model: RemoteReportTemplate) {
        remoteReportTemplatesTable.update(model)
    }

    override fun update(models: List<RemoteReportTemplate>) {
        remoteReportTemplatesTable.update(models)
    }

    override fun delete(model: RemoteReportTemplate) {
        remoteReportTemplatesTable.delete(model)
    }

    override fun delete(models: List<RemoteReportTemplate>) {
        remoteReportTemplatesTable.delete(models)
    }

    override fun deleteById(id: UUID) {
        remoteReportTemplatesTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteReportTemplatesTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteReportTemplate {
        return remoteReportTemplatesTable.findById(id)
    }

    override fun deleteAll() {
        remoteReportTemplatesTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteReportTemplatesTable.deleteAllIn(projectId)
    }

    /**
     * Null from the table passes through unchanged, so callers must handle it themselves.
     */
    override fun findTopPersistedApiCall(): RemoteReportTemplate? {
        return remoteReportTemplatesTable.findTopPersistedApiCall()
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteReportTemplatesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * The name is read from the table instance, so the DAO reports whatever identity the injected
     * table carries.
     */
    override fun getTableName(): TableName {
        return remoteReportTemplatesTable.tableName
    }
}
