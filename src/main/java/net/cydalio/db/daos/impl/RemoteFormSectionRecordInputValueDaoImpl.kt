/*
 * Serves the remote form section record input values table to code that works through the Dao and
 * FormExportRelatedRemoteModelDao interfaces. There is no logic here beyond delegation. Each
 * override calls the table method of the same name with the same arguments and hands back its
 * result. Reads, writes and the persisted API call checks therefore see exactly the table's
 * behaviour. Any change to validation, batching or error handling has to be made in the table,
 * since this class only forwards.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputValuesTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

class RemoteFormSectionRecordInputValueDaoImpl(private val remoteFormSectionRecordInputValuesTable:
                                               RemoteFormSectionRecordInputValuesTable)
    : FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue>, Dao<RemoteFormSectionRecordInputValue, UUID> {
    /**
     * Read again from the table on every access, since it is a getter with no backing field.
     */
    override val tableName: TableName get() = remoteFormSectionRecordInputValuesTable.tableName

    override fun arePersistedCallsAvailableForProject(projectId: UUID)
            = remoteFormSectionRecordInputValuesTable.arePersistedCallsAvailableForProject(projectId)

    override fun findTopPersistedApiCall()
            = remoteFormSectionRecordInputValuesTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
            = remoteFormSectionRecordInputValuesTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * Returns exactly what the table's findById gives for the id, with no mapping or default added
     * here.
     */
    override fun findById(id: UUID) = remoteFormSectionRecordInputValuesTable.findById(id)

    override fun insert(model: RemoteFormSectionRecordInputValue)
            = remoteFormSectionRecordInputValuesTable.insert(model)
    override fun insert(models: List<RemoteFormSectionRecordInputValue>)
            = remoteFormSectionRecordInputValuesTable.insert(models)

    override fun insertOrReplace(model: RemoteFormSectionRecordInputValue)
            = remoteFormSectionRecordInputValuesTable.insertOrReplace(model)
    override fun insertOrReplace(models: List<RemoteFormSectionRecordInputValue>)
            = remoteFormSectionRecordInputValuesTable.insertOrReplace(models)

    override fun delete(model: RemoteFormSectionRecordInputValue)
            = remoteFormSectionRecordInputValuesTable.delete(model)
    override fun delete(models: List<RemoteFormSectionRecordInputValue>)
            = remoteFormSectionRecordInputValuesTable.delete(models)

    override fun deleteById(id: UUID) = remoteFormSectionRecordInputValuesTable.deleteById(id)
    override fun deleteById(ids: List<UUID>) = remoteFormSectionRecordInputValuesTable.deleteById(ids)

    override fun deleteAll() = remoteFormSectionRecordInputValuesTable.deleteAll()
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionRecordInputValuesTable.deleteAllIn(projectId)

    override fun update(model: RemoteFormSectionRecordInputValue)
            = remoteFormSectionRecordInputValuesTable.update(model)
    /**
     * Like the other list overloads, this passes the whole list to the table in a single call. The
     * table therefore decides how an empty or partly failing list is treated.
     */
    override fun update(models: List<RemoteFormSectionRecordInputValue>)
            = remoteFormSectionRecordInputValuesTable.update(models)
}
