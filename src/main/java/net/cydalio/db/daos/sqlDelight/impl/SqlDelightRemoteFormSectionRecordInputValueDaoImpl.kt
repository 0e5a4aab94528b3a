/*
 * Lets callers use stored remote form section record input values through either the generic Dao
 * contract or FormExportRelatedRemoteModelDao, by forwarding every call to one
 * RemoteFormSectionRecordInputValuesTable. Kotlin class delegation supplies the Dao part, and the
 * export-related queries are forwarded by hand. Both views therefore reach the same table object,
 * and the class keeps no state beyond that reference.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormSectionRecordInputValuesTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

/**
 * The single constructor parameter is both the target named after by and the receiver of every
 * explicit override, so all reads and writes land on one table instance.
 */
class SqlDelightRemoteFormSectionRecordInputValueDaoImpl(
        private val remoteFormSectionRecordInputValuesTable: RemoteFormSectionRecordInputValuesTable
) : Dao<RemoteFormSectionRecordInputValue, UUID> by remoteFormSectionRecordInputValuesTable, FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue> {
    /**
     * The expression body takes its return type and value from the table's deleteAllIn, so
     * changing that signature changes this override too.
     */
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionRecordInputValuesTable.deleteAllIn(projectId)
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFormSectionRecordInputValuesTable.arePersistedCallsAvailableForProject(projectId)
    }
    /**
     * Returns null whenever the table finds no persisted call; this method adds no filtering or
     * ordering of its own.
     */
    override fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValue? = remoteFormSectionRecordInputValuesTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFormSectionRecordInputValuesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override val tableName: TableName
        get() = remoteFormSectionRecordInputValuesTable.tableName

    /**
     * Kotlin uses these explicit overrides in place of the delegated Dao members. They pass the
     * list through unchanged, so the table alone decides what an empty or duplicate list does.
     */
    override fun delete(models: List<RemoteFormSectionRecordInputValue>) {
        remoteFormSectionRecordInputValuesTable.delete(models)
    }

    override fun deleteAll() {
        remoteFormSectionRecordInputValuesTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormSectionRecordInputValuesTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteFormSectionRecordInputValue? = remoteFormSectionRecordInputValuesTable.findById(id)

    override fun insert(models: List<RemoteFormSectionRecordInputValue>) {
        remoteFormSectionRecordInputValuesTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordInputValue>) {
        remoteFormSectionRecordInputValuesTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFormSectionRecordInputValue>) {
        remoteFormSectionRecordInputValuesTable.update(models)
    }
}
