/*
 * Wraps the remote form section records table so it can be used wherever a UUID-keyed Dao or a
 * FormExportRelatedRemoteModelDao of RemoteFormSectionRecord is needed. Each method is a one-line
 * pass-through to the matching table method. Missing ids, empty lists, duplicates and failures are
 * therefore handled, or not, by the table alone.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordsTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

class RemoteFormSectionRecordDaoImpl(private val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable) : FormExportRelatedRemoteModelDao<RemoteFormSectionRecord>, Dao<RemoteFormSectionRecord, UUID> {
    override val tableName: TableName get() = remoteFormSectionRecordsTable.tableName

    override fun arePersistedCallsAvailableForProject(projectId: UUID) = remoteFormSectionRecordsTable.arePersistedCallsAvailableForProject(projectId)

    /**
     * Takes no filter, so the table alone decides which call counts as the top one.
     */
    override fun findTopPersistedApiCall() = remoteFormSectionRecordsTable.findTopPersistedApiCall()

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteFormSectionRecordsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findById(id: UUID) = remoteFormSectionRecordsTable.findById(id)

    override fun insert(model: RemoteFormSectionRecord) = remoteFormSectionRecordsTable.insert(model)
    /**
     * Kotlin picks this batch overload at compile time when a List is passed; a single record goes
     * to the form above.
     */
    override fun insert(models: List<RemoteFormSectionRecord>) = remoteFormSectionRecordsTable.insert(models)

    override fun insertOrReplace(model: RemoteFormSectionRecord) = remoteFormSectionRecordsTable.insertOrReplace(model)
    override fun insertOrReplace(models: List<RemoteFormSectionRecord>) = remoteFormSectionRecordsTable.insertOrReplace(models)

    override fun delete(model: RemoteFormSectionRecord) = remoteFormSectionRecordsTable.delete(model)
    override fun delete(models: List<RemoteFormSectionRecord>) = remoteFormSectionRecordsTable.delete(models)

    override fun deleteById(id: UUID) = remoteFormSectionRecordsTable.deleteById(id)
    override fun deleteById(ids: List<UUID>) = remoteFormSectionRecordsTable.deleteById(ids)

    override fun deleteAll() = remoteFormSectionRecordsTable.deleteAll()
    /**
     * Unlike deleteAll above, this passes projectId on, so the table limits the delete to that
     * project in whatever way it applies it.
     */
    override fun deleteAllIn(projectId: UUID) = remoteFormSectionRecordsTable.deleteAllIn(projectId)

    override fun update(model: RemoteFormSectionRecord) = remoteFormSectionRecordsTable.update(model)
    override fun update(models: List<RemoteFormSectionRecord>) = remoteFormSectionRecordsTable.update(models)
}
