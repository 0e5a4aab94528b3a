/*
 * Gives callers persistence operations for RemoteTaskCheckItem records by forwarding every call to
 * the injected RemoteTaskCheckItemsTable without changing arguments or results. It implements the
 * same task-export DAO contract as the task attribute DAO, including queries for persisted API
 * calls per local model and per project. The table is the only state. Failures, empty inputs and
 * missing rows are handled by the table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTaskCheckItemsTable
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

class RemoteTaskCheckItemDaoImpl(private val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable) :
    TaskExportRelatedRemoteModelDao<RemoteTaskCheckItem>, Dao<RemoteTaskCheckItem, UUID> {

    override fun findById(id: UUID): RemoteTaskCheckItem? = remoteTaskCheckItemsTable.findById(id)
    /**
     * Re-read from the table on each access, since the getter has no backing field.
     */
    override val tableName: TableName get() = remoteTaskCheckItemsTable.tableName

    override fun delete(models: List<RemoteTaskCheckItem>) {
        remoteTaskCheckItemsTable.delete(models)
    }

    override fun deleteAll() {
        remoteTaskCheckItemsTable.deleteAll()
    }

    /**
     * Removes only rows scoped to the given project; deleteAll above clears the table with no
     * project filter.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteTaskCheckItemsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteTaskCheckItemsTable.deleteById(ids)
    }

    override fun insert(models: List<RemoteTaskCheckItem>) {
        remoteTaskCheckItemsTable.insert(models)
    }

    /**
     * List overload; the single-model insertOrReplace below returns the table's result instead of
     * Unit.
     */
    override fun insertOrReplace(models: List<RemoteTaskCheckItem>) {
        remoteTaskCheckItemsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteTaskCheckItem>) {
        remoteTaskCheckItemsTable.update(models)
    }

    /**
     * Answer comes unchanged from the table for the given local model id.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        remoteTaskCheckItemsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTaskCheckItem) = remoteTaskCheckItemsTable.delete(model)

    override fun deleteById(id: UUID) = remoteTaskCheckItemsTable.deleteById(id)

    override fun insert(model: RemoteTaskCheckItem) = remoteTaskCheckItemsTable.insert(model)

    override fun insertOrReplace(model: RemoteTaskCheckItem) = remoteTaskCheckItemsTable.insertOrReplace(model)

    /**
     * Nullable result is passed through, so callers must handle null.
     */
    override fun findTopPersistedApiCall(): RemoteTaskCheckItem? = remoteTaskCheckItemsTable.findTopPersistedApiCall()

    override fun update(model: RemoteTaskCheckItem) = remoteTaskCheckItemsTable.update(model)

    /**
     * Project-wide counterpart of the per-model check above, required by the task-export
     * interface.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID) =
        remoteTaskCheckItemsTable.arePersistedCallsAvailableForProject(projectId)
}
