/*
 * Adapts one RemoteTaskCheckItemsTable to three DAO interfaces, so callers holding a Dao,
 * RemoteModelDao or TaskExportRelatedRemoteModelDao all reach the same rows. Every member forwards
 * its arguments straight to the table and returns its result unchanged. The class keeps no state
 * besides that table reference, so ordering, transactions and errors are whatever the table
 * provides.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTaskCheckItemsTable
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

/**
 * The injected table is the only dependency, so replacing its implementation changes the behaviour
 * of every override below without editing this class.
 */
class SqlDelightRemoteTaskCheckItemDaoImpl(private val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable) : Dao<RemoteTaskCheckItem, UUID>, RemoteModelDao<RemoteTaskCheckItem, UUID>, TaskExportRelatedRemoteModelDao<RemoteTaskCheckItem> {
    override fun deleteAllIn(projectId: UUID): Unit = remoteTaskCheckItemsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteTaskCheckItemsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * A null from the table is passed on as is, so callers must handle the case where the table
     * yields nothing.
     */
    override fun findTopPersistedApiCall(): RemoteTaskCheckItem? = remoteTaskCheckItemsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteTaskCheckItem>): Unit = remoteTaskCheckItemsTable.delete(models)

    override fun delete(model: RemoteTaskCheckItem): Unit = remoteTaskCheckItemsTable.delete(model)

    override fun deleteAll(): Unit = remoteTaskCheckItemsTable.deleteAll()

    override fun deleteById(ids: List<UUID>): Unit = remoteTaskCheckItemsTable.deleteById(ids)

    override fun deleteById(id: UUID): Unit = remoteTaskCheckItemsTable.deleteById(id)

    override fun findById(id: UUID): RemoteTaskCheckItem? = remoteTaskCheckItemsTable.findById(id)

    /**
     * This uses a getter instead of an initializer, so each read asks the table again and no copy
     * is taken when the class is constructed.
     */
    override val tableName: TableName get() = remoteTaskCheckItemsTable.tableName

    override fun insert(models: List<RemoteTaskCheckItem>): Unit = remoteTaskCheckItemsTable.insert(models)

    override fun insert(model: RemoteTaskCheckItem): Unit = remoteTaskCheckItemsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteTaskCheckItem>): Unit = remoteTaskCheckItemsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteTaskCheckItem): Unit = remoteTaskCheckItemsTable.insertOrReplace(model)

    override fun update(models: List<RemoteTaskCheckItem>): Unit = remoteTaskCheckItemsTable.update(models)

    override fun update(model: RemoteTaskCheckItem): Unit = remoteTaskCheckItemsTable.update(model)

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteTaskCheckItemsTable.arePersistedCallsAvailableForProject(projectId)
}
