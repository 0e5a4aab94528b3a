/*
 * Exposes RemoteFormDataTypeValuesTable through the Dao and FormExportRelatedRemoteModelDao
 * interfaces, so callers can depend on those interfaces rather than on the table type. Every
 * member passes its arguments unchanged to the table member of the same name and returns whatever
 * comes back. None of them adds its own checks, caching, mapping or transaction handling. The
 * table is given at construction and is the only state, so any call order, threading or error
 * rules are the table's.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormDataTypeValuesTable
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

/**
 * Internal, so only code in the same module can construct it; any RemoteFormDataTypeValuesTable,
 * including a test double, can be injected here.
 */
internal class SqlDelightRemoteFormDataTypeValueDaoImpl(
    private val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable,
) : Dao<RemoteFormDataTypeValue, UUID>,
    FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue> {

    /**
     * The three persisted-call queries add nothing of their own: the Boolean answers and the
     * nullable top entry come straight from the table.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteFormDataTypeValuesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteFormDataTypeValue? = remoteFormDataTypeValuesTable.findTopPersistedApiCall()

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteFormDataTypeValuesTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.delete(models)
    }

    override fun delete(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.delete(model)
    }

    override fun deleteAll() {
        remoteFormDataTypeValuesTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFormDataTypeValuesTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormDataTypeValuesTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        remoteFormDataTypeValuesTable.deleteById(id)
    }

    /**
     * Has no declared return type, so it takes whatever the table's findById returns; changing
     * that signature changes this one.
     */
    override fun findById(id: UUID) = remoteFormDataTypeValuesTable.findById(id)

    /**
     * Read from the table on each access rather than copied into a field.
     */
    override val tableName: TableName
        get() = remoteFormDataTypeValuesTable.tableName

    override fun insert(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.insert(models)
    }

    override fun insert(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.insert(model)
    }

    override fun insertOrReplace(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteFormDataTypeValue>) {
        remoteFormDataTypeValuesTable.update(models)
    }

    override fun update(model: RemoteFormDataTypeValue) {
        remoteFormDataTypeValuesTable.update(model)
    }
}
