/*
 * Keeps RFI attachment records, each with its API event, user and batch number, in a local table
 * by passing every operation to the generated query object and turning fetched rows into models
 * through the mapper. Each list write runs inside one transaction, so an exception from any row
 * undoes the rows already written in that call. Lookups return null when no row matches, and the
 * count check reports whether any stored record refers to a given id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteRfiAttachmentsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteRfiAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteRfiAttachment

class RemoteRfiAttachmentsTable(private val delegate: RemoteRfiAttachmentsQueries) : Table<RemoteRfiAttachment, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_RFI_ATTACHMENTS

    /**
     * Reduces models to their ids so deleting by model and deleting by id share one query; only
     * the id of each model is read.
     */
    override fun delete(models: List<RemoteRfiAttachment>) = deleteById(models.map { it.id })
    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)
    override fun deleteAll() = delegate.deleteAll()
    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Maps the single row, if any, into a model; executeAsOneOrNull yields null when there is no
     * row and throws if the query returns more than one.
     */
    override fun findById(id: UUID): RemoteRfiAttachment? = delegate.selectById(id).executeAsOneOrNull()?.let { RemoteRfiAttachmentsDbModelMapper.mapToModel(it) }

    override fun insert(models: List<RemoteRfiAttachment>) = delegate.transaction {
        models.forEach { jwApiCall ->
            try {
                delegate.insert(
                    jwApiCall.id,
                    jwApiCall.rfiAttachmentId,
                    jwApiCall.rfiId,
                    jwApiCall.name,
                    jwApiCall.kind,
                    jwApiCall.originalUrl,
                    jwApiCall.fileUrl,
                    jwApiCall.thumbUrl,
                    jwApiCall.fileSize,
                    jwApiCall.fwObjectId,
                    jwApiCall.attachedTo,
                    jwApiCall.projectId,
                    jwApiCall.apiEvent,
                    jwApiCall.apiUserId,
                    jwApiCall.apiBatchNumber,
                    jwApiCall.jsonString
                )
            } catch (e: Throwable) {
                // Logs the failing model with the exception, then rethrows so the surrounding
                // transaction aborts instead of committing part of the batch.
                Lumber.logger.e(e, "RemoteRfiAttachmentsTable#insert $jwApiCall")
                throw e
            }
        }
    }

    /**
     * Unlike insert, this loop has no catch, so an exception leaves the transaction unlogged and
     * rolls back every row written in this call.
     */
    override fun insertOrReplace(models: List<RemoteRfiAttachment>) = delegate.transaction {
        models.forEach { jwApiCall ->
            delegate.insertOrReplace(
                jwApiCall.id,
                jwApiCall.rfiAttachmentId,
                jwApiCall.rfiId,
                jwApiCall.name,
                jwApiCall.kind,
                jwApiCall.originalUrl,
                jwApiCall.fileUrl,
                jwApiCall.thumbUrl,
                jwApiCall.fileSize,
                jwApiCall.fwObjectId,
                jwApiCall.attachedTo,
                jwApiCall.projectId,
                jwApiCall.apiEvent,
                jwApiCall.apiUserId,
                jwApiCall.apiBatchNumber,
                jwApiCall.jsonString
            )
        }
    }

    /**
     * Writes every field except the id, which the generated update takes as its last argument to
     * pick the row.
     */
    override fun update(models: List<RemoteRfiAttachment>) = delegate.transaction {
        models.forEach { jwApiCall ->
            delegate.update(
                jwApiCall.rfiAttachmentId,
                jwApiCall.rfiId,
                jwApiCall.name,
                jwApiCall.kind,
                jwApiCall.originalUrl,
                jwApiCall.fileUrl,
                jwApiCall.thumbUrl,
                jwApiCall.fileSize,
                jwApiCall.fwObjectId,
                jwApiCall.attachedTo,
                jwApiCall.projectId,
                jwApiCall.apiEvent,
                jwApiCall.apiUserId,
                jwApiCall.apiBatchNumber,
                jwApiCall.jsonString,
                jwApiCall.id
            )
        }
    }

    /**
     * Returns the row chosen by the top API call query as a model, or null when the table yields
     * none.
     */
    fun findTopPersistedApiCall(): RemoteRfiAttachment? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteRfiAttachmentsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // Reports true for any count of one or more and false for zero.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }
}
