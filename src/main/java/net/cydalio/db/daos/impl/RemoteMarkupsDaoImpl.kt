/*
 * Adapts the markups table to the plan-export DAO contract by passing each call straight to the
 * injected RemoteMarkupsTable. It holds no state besides that reference and adds no checks,
 * catching or retries. Behaviour on empty lists, missing ids or failures is therefore the table's.
 * Beyond the shared CRUD and queued-call queries, it forwards a sheet-scoped check. Its listed
 * supertypes are PlanExportRelatedRemoteModelDao and Dao, not RemoteModelDao directly.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteMarkupsTable
import net.cydalio.models.remoteModels.RemoteMarkup

class RemoteMarkupsDaoImpl(private val remoteMarkupsTable: RemoteMarkupsTable) : PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID>, Dao<RemoteMarkup, UUID> {

    override fun insert(model: RemoteMarkup) {
        remoteMarkupsTable.insert(model)
    }

    override fun insert(models: List<RemoteMarkup>) {
        remoteMarkupsTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteMarkup) {
        remoteMarkupsTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteMarkup>) {
        remoteMarkupsTable.insertOrReplace(models)
    }

    override fun update(model: RemoteMarkup) {
        remoteMarkupsTable.update(model)
    }

    override fun update(models: List<RemoteMarkup>) {
        remoteMarkupsTable.update(models)
    }

    override fun delete(model: RemoteMarkup) {
        remoteMarkupsTable.delete(model)
    }

    override fun delete(models: List<RemoteMarkup>) {
        remoteMarkupsTable.delete(models)
    }

    override fun deleteById(id: UUID) {
        remoteMarkupsTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteMarkupsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteMarkup {
        return remoteMarkupsTable.findById(id)
    }

    override fun deleteAll() {
        remoteMarkupsTable.deleteAll()
    }

    /**
     * Scoping by project is done entirely in the table; this method passes the id through
     * unchanged.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteMarkupsTable.deleteAllIn(projectId)
    }

    override fun findTopPersistedApiCall(): RemoteMarkup? {
        return remoteMarkupsTable.findTopPersistedApiCall()
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * The sheet id is forwarded to a table method of the same name, and the boolean comes back
     * exactly as the table computes it.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return remoteMarkupsTable.arePersistedCallsAvailableForSheet(sheetId)
    }

    /**
     * Unlike the other DAOs shown, this returns a fixed enum constant instead of reading the
     * wrapped table's name. The reported identity therefore does not change if a different
     * table instance is injected.
     */
    override fun getTableName(): TableName {
        return TableName.REMOTE_MARKUPS
    }
}
