/*
 * Forwards every Dao and FormExportRelatedRemoteModelDao operation for RemoteFormSectionRecord
 * models to the RemoteFormSectionRecordsTable it receives at construction. Each call reaches the
 * table member of the same name with the same arguments, and each result goes back without change.
 * The wrapper keeps no state beyond that table reference and does no validation or mapping. Any
 * ordering, transaction or threading requirement therefore comes from the table, not from this
 * class.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteFormSectionRecordsTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

/**
 * Internal, so only code in the same module can build it; the table it wraps is fixed for the
 * object's lifetime.
 */
internal class SqlDelightRemoteFormSectionRecordDaoImpl(
    private val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable,
) : Dao<RemoteFormSectionRecord, UUID>,
    FormExportRelatedRemoteModelDao<RemoteFormSectionRecord> {

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteFormSectionRecordsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * A null from the table is returned as is, so callers must handle the case where the table
     * supplies no entry.
     */
    override fun findTopPersistedApiCall(): RemoteFormSectionRecord? = remoteFormSectionRecordsTable.findTopPersistedApiCall()

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteFormSectionRecordsTable.arePersistedCallsAvailableForProject(projectId)

    override fun delete(models: List<RemoteFormSectionRecord>) {
        remoteFormSectionRecordsTable.delete(models)
    }

    override fun delete(model: RemoteFormSectionRecord) {
        remoteFormSectionRecordsTable.delete(model)
    }

    /**
     * Passes no project id, whereas deleteAllIn below passes projectId through to the table.
     */
    override fun deleteAll() {
        remoteFormSectionRecordsTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteFormSectionRecordsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFormSectionRecordsTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        remoteFormSectionRecordsTable.deleteById(id)
    }

    override fun findById(id: UUID) = remoteFormSectionRecordsTable.findById(id)

    /**
     * Fetched from the table on every read, so it always reflects the table's own value.
     */
    override val tableName: TableName
        get() = remoteFormSectionRecordsTable.tableName

    override fun insert(models: List<RemoteFormSectionRecord>) {
        remoteFormSectionRecordsTable.insert(models)
    }

    override fun insert(model: RemoteFormSectionRecord) {
        remoteFormSectionRecordsTable.insert(model)
    }

    /**
     * Like the other list overloads, this passes the whole list in a single call; any batching
     * happens in the table.
     */
    override fun insertOrReplace(models: List<RemoteFormSectionRecord>) {
        remoteFormSectionRecordsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteFormSectionRecord) {
        remoteFormSectionRecordsTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteFormSectionRecord>) {
        remoteFormSectionRecordsTable.update(models)
    }

    override fun update(model: RemoteFormSectionRecord) {
        remoteFormSectionRecordsTable.update(model)
    }
}
