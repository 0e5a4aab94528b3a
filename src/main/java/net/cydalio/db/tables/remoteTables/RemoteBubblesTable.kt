/*
 * Keeps RemoteBubble records in a local database table, sending every read and write through the
 * RemoteBubblesQueries object it is given. Rows that come back are turned into models by
 * RemoteBubblesDbModelMapper, and the count queries are reduced to yes/no answers. Each write that
 * takes a list runs inside one delegate transaction, so a failing element undoes the elements
 * already written in that call. Deleting by model becomes deleting by id, and the class keeps no
 * state besides the delegate.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteBubblesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteBubblesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteBubble

/**
 * Fulfils the shared Table contract keyed by UUID, and adds queries for persisted API calls and
 * deletion scoped to one project.
 */
internal class RemoteBubblesTable(
    private val delegate: RemoteBubblesQueries
) : Table<RemoteBubble, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_BUBBLES

    /**
     * Returns null when the query yields no row; executeAsOneOrNull throws if more than one row
     * comes back, so selectTopApiCall has to narrow its result to a single row.
     */
    fun findTopPersistedApiCall(): RemoteBubble? {
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteBubblesDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // Any count of one or more gives true, and zero gives false.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        // Works like the check above but is scoped by project id, so a project with two queued
        // rows gives true.
        return delegate.countPersistedApiCallsForProject(projectId)
            .executeAsOne() > 0
    }

    override fun findById(id: UUID): RemoteBubble? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteBubblesDbModelMapper.mapToModel(it) }
    }

    override fun insert(models: List<RemoteBubble>) {

        delegate.transaction {
            models.forEach { remoteBubble ->
                try {
                    delegate.insert(
                        remoteBubble.id,
                        remoteBubble.bubbleId,
                        remoteBubble.taskId,
                        remoteBubble.projectId,
                        remoteBubble.thumbFileToBeUploadedId,
                        remoteBubble.fullFileToBeUploadedId,
                        remoteBubble.flattenedFileToBeUploadedId,
                        remoteBubble.originalFileToBeUploadedId,
                        remoteBubble.attachmentId,
                        remoteBubble.apiEvent,
                        remoteBubble.apiUserId,
                        remoteBubble.apiBatchNumber,
                        remoteBubble.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteBubblesTable#insert $remoteBubble")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteBubble>) {
        delegate.transaction {
            // No try/catch here, so a failure is not logged, yet it still aborts the transaction
            // for the whole list.
            models.forEach { remoteBubble ->
                delegate.insertOrReplace(
                    remoteBubble.id,
                    remoteBubble.bubbleId,
                    remoteBubble.taskId,
                    remoteBubble.projectId,
                    remoteBubble.thumbFileToBeUploadedId,
                    remoteBubble.fullFileToBeUploadedId,
                    remoteBubble.flattenedFileToBeUploadedId,
                    remoteBubble.originalFileToBeUploadedId,
                    remoteBubble.attachmentId,
                    remoteBubble.apiEvent,
                    remoteBubble.apiUserId,
                    remoteBubble.apiBatchNumber,
                    remoteBubble.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteBubble>) {
        delegate.transaction {
            models.forEach { remoteBubble ->
                delegate.update(
                    remoteBubble.bubbleId,
                    remoteBubble.taskId,
                    remoteBubble.projectId,
                    remoteBubble.thumbFileToBeUploadedId,
                    remoteBubble.fullFileToBeUploadedId,
                    remoteBubble.flattenedFileToBeUploadedId,
                    remoteBubble.originalFileToBeUploadedId,
                    remoteBubble.attachmentId,
                    remoteBubble.apiEvent,
                    remoteBubble.apiUserId,
                    remoteBubble.apiBatchNumber,
                    remoteBubble.jsonString,
                    remoteBubble.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteBubble>) {
        // Only the models' ids are used, and every other field is ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        // Removes only this project's rows, unlike deleteAll, which clears the whole table.
        delegate.deleteByProjectId(projectId)
    }
}
