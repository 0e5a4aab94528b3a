/*
 * Adapts the remote form section record inputs table to the generic Dao contract keyed by UUID and
 * to the form export contract for persisted API calls. Callers hold only these interfaces, and
 * every call runs straight into the table with the same arguments. The table's result comes back
 * unchanged. The class keeps only the table reference given at construction, so an instance shares
 * that table's state with any other holder of it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputsTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

class RemoteFormSectionRecordInputDaoImpl(private val remoteFormSectionRecordInputsTable:
                                          RemoteFormSectionRecordInputsTable)
    : FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput>, Dao<RemoteFormSectionRecordInput, UUID> {
    override val tableName: TableName get() = remoteFormSectionRecordInputsTable.tableName

    /**
     * Queries by project id, whereas arePersistedApiCallsAvailableForLocalModelWithId below
     * queries by the id of a single local model; both return whatever the table reports.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID)
            = remoteFormSectionRecordInputsTable.arePersistedCallsAvailableForProject(projectId)

    override fun findTopPersistedApiCall() = remoteFormSectionRecordInputsTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
            = remoteFormSectionRecordInputsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findById(id: UUID) = remoteFormSectionRecordInputsTable.findById(id)

    override fun insert(model: RemoteFormSectionRecordInput)
            = remoteFormSectionRecordInputsTable.insert(model)
    override fun insert(models: List<RemoteFormSectionRecordInput>)
            = remoteFormSectionRecordInputsTable.insert(models)

    /**
     * The table decides whether a row is inserted or replaced; this method only forwards the
     * model.
     */
    override fun insertOrReplace(model: RemoteFormSectionRecordInput)
            = remoteFormSectionRecordInputsTable.insertOrReplace(model)
    override fun insertOrReplace(models: List<RemoteFormSectionRecordInput>)
            = remoteFormSectionRecordInputsTable.insertOrReplace(models)

    override fun delete(model: RemoteFormSectionRecordInput)
            = remoteFormSectionRecordInputsTable.delete(model)
    override fun delete(models: List<RemoteFormSectionRecordInput>)
            = remoteFormSectionRecordInputsTable.delete(models)

    /**
     * Each deleteById overload forwards to the matching table overload, so a list of ids reaches
     * the table in one call rather than one call per id.
     */
    override fun deleteById(id: UUID) = remoteFormSectionRecordInputsTable.deleteById(id)
    override fun deleteById(ids: List<UUID>) = remoteFormSectionRecordInputsTable.deleteById(ids)

    override fun deleteAll() = remoteFormSectionRecordInputsTable.deleteAll()
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionRecordInputsTable.deleteAllIn(projectId)

    override fun update(model: RemoteFormSectionRecordInput)
            = remoteFormSectionRecordInputsTable.update(model)
    override fun update(models: List<RemoteFormSectionRecordInput>)
            = remoteFormSectionRecordInputsTable.update(models)
}
