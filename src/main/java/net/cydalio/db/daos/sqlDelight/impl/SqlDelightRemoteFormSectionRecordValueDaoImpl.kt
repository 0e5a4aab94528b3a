/*
 * Lets callers use stored remote form section record values through both the generic Dao contract
 * and FormExportRelatedRemoteModelDao, by forwarding each call to one
 * RemoteFormSectionRecordValuesTable. Kotlin class delegation provides Dao, while the
 * export-related checks and lookups are forwarded explicitly. Both interfaces share that single
 * table reference, and the class holds nothing else, so any ordering or transaction rules come
 * from the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormSectionRecordValuesTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

/**
 * Passing the same table to the by clause and to the overrides keeps the delegated and
 * hand-written members from ever reading different storage.
 */
class SqlDelightRemoteFormSectionRecordValueDaoImpl(
        private val remoteFormSectionRecordValuesTable: RemoteFormSectionRecordValuesTable
) : Dao<RemoteFormSectionRecordValue, UUID> by remoteFormSectionRecordValuesTable, FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue> {
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionRecordValuesTable.deleteAllIn(projectId)
    /**
     * The project id goes to the table unchanged, and its boolean is returned as is.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFormSectionRecordValuesTable.arePersistedCallsAvailableForProject(projectId)
    }
    override fun findTopPersistedApiCall(): RemoteFormSectionRecordValue? = remoteFormSectionRecordValuesTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFormSectionRecordValuesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override val tableName: TableName
        get() = remoteFormSectionRecordValuesTable.tableName

    /**
     * An explicit override wins over the by-delegated member, so these methods, rather than the
     * generated forwarding, run for Dao calls.
     */
    override fun delete(models: List<RemoteFormSectionRecordValue>) {
        remoteFormSectionRecordValuesTable.delete(models)
    }

    override fun deleteAll() {
        remoteFormSectionRecordValuesTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormSectionRecordValuesTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteFormSectionRecordValue? = remoteFormSectionRecordValuesTable.findById(id)

    override fun insert(models: List<RemoteFormSectionRecordValue>) {
        remoteFormSectionRecordValuesTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordValue>) {
        remoteFormSectionRecordValuesTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFormSectionRecordValue>) {
        remoteFormSectionRecordValuesTable.update(models)
    }
}
