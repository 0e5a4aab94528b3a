/*
 * Gives callers DAO access to RemoteFormDataTypeValue records by forwarding every call to the
 * RemoteFormDataTypeValuesTable passed in. Apart from that table reference the class has no
 * fields, so nothing is cached between calls. Every result and every failure is the table's own.
 * Each list method and its single-model counterpart are separate forwards, so the table alone
 * decides batching and the handling of empty lists.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormDataTypeValuesTable
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

/**
 * One object serves callers typed as either FormExportRelatedRemoteModelDao or Dao, since the same
 * methods implement both.
 */
class RemoteFormDataTypeValueDaoImpl(
        private val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable
) : FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue, UUID>, Dao<RemoteFormDataTypeValue, UUID> {
    override fun delete(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.delete(models)
    }

    override fun deleteAll() {
        remoteFormDataTypeValuesTable.deleteAll()
    }

    /**
     * Deletion is limited to the given project id, whereas deleteAll clears every row of this
     * table.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteFormDataTypeValuesTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormDataTypeValuesTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteFormDataTypeValue? {
        return remoteFormDataTypeValuesTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteFormDataTypeValuesTable.getTableName()
    }

    override fun insert(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.update(models)
    }

    /**
     * Answers for a whole project, while the method below answers for a single local model id.
     * Both Booleans come unchanged from the table.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFormDataTypeValuesTable.arePersistedCallsAvailableForProject(projectId)
    }

    /**
     * The id is passed on as is, so its meaning and the result are decided entirely by the table.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFormDataTypeValuesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteFormDataTypeValuesTable.deleteById(id)
    }

    /**
     * Null passes straight through when the table has no row to return, so callers must check for
     * it.
     */
    override fun findTopPersistedApiCall(): RemoteFormDataTypeValue? {
        return remoteFormDataTypeValuesTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.insertOrReplace(model)
    }

    override fun update(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.update(model)
    }
}
