/*
 * Wraps RemoteFormSectionRecordInputsTable behind the Dao and FormExportRelatedRemoteModelDao
 * interfaces for RemoteFormSectionRecordInput models. Each member hands its arguments directly to
 * the table member of the same name and returns that member's result unchanged. The class holds
 * only the injected table and adds no logic of its own. Handling of empty input, absent rows or
 * failures, and any required call order, is therefore defined by the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormSectionRecordInputsTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

/**
 * Internal to the module; the table is supplied once here and never replaced.
 */
internal class SqlDelightRemoteFormSectionRecordInputDaoImpl(
    private val remoteFormSectionRecordInputsTable: RemoteFormSectionRecordInputsTable,
) : Dao<RemoteFormSectionRecordInput, UUID>,
    FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput> {

    /**
     * Returns the table's answer for this id as is; no lookup or caching happens in this class.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteFormSectionRecordInputsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteFormSectionRecordInput? = remoteFormSectionRecordInputsTable.findTopPersistedApiCall()

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteFormSectionRecordInputsTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteFormSectionRecordInput>) {
        remoteFormSectionRecordInputsTable.delete(models)
    }

    override fun delete(model: RemoteFormSectionRecordInput) {
        remoteFormSectionRecordInputsTable.delete(model)
    }

    override fun deleteAll() {
        remoteFormSectionRecordInputsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFormSectionRecordInputsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormSectionRecordInputsTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        remoteFormSectionRecordInputsTable.deleteById(id)
    }

    /**
     * Has no declared return type, so its result type is whatever
     * RemoteFormSectionRecordInputsTable.findById returns.
     */
    override fun findById(id: UUID) = remoteFormSectionRecordInputsTable.findById(id)

    override val tableName: TableName
        get() = remoteFormSectionRecordInputsTable.tableName

    override fun insert(models: List<RemoteFormSectionRecordInput>) {
        remoteFormSectionRecordInputsTable.insert(models)
    }

    override fun insert(model: RemoteFormSectionRecordInput) {
        remoteFormSectionRecordInputsTable.insert(model)
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordInput>) {
        remoteFormSectionRecordInputsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteFormSectionRecordInput) {
        remoteFormSectionRecordInputsTable.insertOrReplace(model)
    }

    /**
     * Each update overload calls the matching table overload; the list is not split into
     * single-model calls here.
     */
    override fun update(models: List<RemoteFormSectionRecordInput>) {
        remoteFormSectionRecordInputsTable.update(models)
    }

    override fun update(model: RemoteFormSectionRecordInput) {
        remoteFormSectionRecordInputsTable.update(model)
    }
}
