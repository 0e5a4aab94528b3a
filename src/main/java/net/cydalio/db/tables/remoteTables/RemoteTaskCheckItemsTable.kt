/*
 * Keeps queued API events for task check items in a local table, converting between
 * RemoteTaskCheckItem models and rows of the RemoteTaskCheckItemsQueries delegate. Batch insert,
 * insert-or-replace and update loop over the models inside one delegate transaction. Single-item
 * writes and deletes defer to the Table interface's default implementations. Reads return the top
 * persisted call, or count persisted calls for a local model or a project and report whether any
 * exist. Rows can be removed by id, by id list, by project or all at once.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTaskCheckItemsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTaskCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

/**
 * Wraps a single query delegate and holds no other state, so every read and write goes through it.
 */
class
RemoteTaskCheckItemsTable(private val delegate: RemoteTaskCheckItemsQueries) : Table<RemoteTaskCheckItem, UUID> {

    override fun getTableName(): TableName {
        return TableName.REMOTE_TASK_CHECK_ITEMS
    }

    override fun delete(item: RemoteTaskCheckItem) {
        super.delete(item)
    }

    override fun deleteById(uuid: UUID) {
        super.deleteById(uuid)
    }

    override fun deleteAll(){
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID){
        delegate.deleteByProjectId(projectId)
    }

    override fun findById(id: UUID): RemoteTaskCheckItem? {
        // Returns null when no row has this id; a found row is converted to the model by the
        // mapper.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTaskCheckItemsDbModelMapper.mapToModel(it) }
    }

    override fun insert(item: RemoteTaskCheckItem) {
        super.insert(item)
    }

    override fun insertOrReplace(item: RemoteTaskCheckItem) {
        super.insertOrReplace(item)
    }

    override fun update(item: RemoteTaskCheckItem) {
        super.update(item)
    }

    override fun insert(models: List<RemoteTaskCheckItem>) {
        // One transaction around the loop makes the batch all-or-nothing: if the third of five
        // inserts throws, none of the five rows stay.
        delegate.transaction {
            models.forEach { item ->
                try {
                    // Arguments are positional, so their order must follow the insert query's
                    // parameter order.
                    delegate.insert(
                        item.id,
                        item.taskCheckItemId,
                        item.taskId,
                        item.projectId,
                        item.apiEvent,
                        item.apiUserId,
                        item.apiBatchNumber,
                        item.jsonString
                    )
                } catch (e: Throwable) {
                    // Logging the failing item before rethrowing keeps the rollback and the
                    // caller's error while recording which model broke the batch.
                    Lumber.e(e, "RemoteTaskCheckItemsTable#insert $item")
                    throw e
                }
            }
        }
    }

    override fun delete(models: List<RemoteTaskCheckItem>) {
        // Collapses the models to their ids so removal is a single deleteByIds call.
        val ids = models.map { it.id }
        deleteById(ids)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insertOrReplace(models: List<RemoteTaskCheckItem>) {
        delegate.transaction {
            // Unlike insert, a failure here is not caught or logged, but it still leaves the
            // transaction and aborts the batch.
            models.forEach { item ->
                delegate.insertOrReplace(
                    item.id,
                    item.taskCheckItemId,
                    item.taskId,
                    item.projectId,
                    item.apiEvent,
                    item.apiUserId,
                    item.apiBatchNumber,
                    item.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteTaskCheckItem>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                    item.taskCheckItemId,
                    item.taskId,
                    item.projectId,
                    item.apiEvent,
                    item.apiUserId,
                    item.apiBatchNumber,
                    item.jsonString,
                    item.id
                )
            }
        }
    }

    fun findTopPersistedApiCall() : RemoteTaskCheckItem? {
        // Null when no persisted call exists; which row counts as top is decided by the
        // selectTopApiCall query.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { dbItem -> RemoteTaskCheckItemsDbModelMapper.mapToModel(dbItem)}
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) : Boolean {
        // A count query always yields exactly one row, so executeAsOne fits; any count above zero,
        // for example 1, means true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID) : Boolean {
        // Same count-to-Boolean check, scoped to every call stored for the project.
        return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
    }

}
