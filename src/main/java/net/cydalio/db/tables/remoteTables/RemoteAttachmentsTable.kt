/*
 * Stores attachment records, each holding an attachment id, project id, four file-to-be-uploaded
 * ids, an API event, user, batch number and a JSON string, through the delegate query object, and
 * maps rows back with the attachments db model mapper. Batch inserts, replacements and updates
 * each run in one delegate transaction so a batch is applied as a unit. Reads either compare a
 * count with zero or fetch at most one row and convert it. Deletes pass straight to the delegate
 * by id, by project or for the whole table.
 */
package net.cydalio.db.tables.remoteTables

import net.cydalio.db.local.RemoteAttachmentsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachment
import java.util.UUID

class RemoteAttachmentsTable(internal val delegate: RemoteAttachmentsQueries) : Table<RemoteAttachment, UUID> {

    override val tableName = TableName.REMOTE_ATTACHMENTS

    /**
     * True only when the count query returns more than zero for this local model id, e.g. 1 gives
     * true and 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Null when no row comes back; the query alone decides which row is top, and mapping happens
     * only on a present row.
     */
    fun findTopPersistedApiCall(): RemoteAttachment? {
        return delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteAttachmentsDbModelMapper.mapToModel(it) }
    }

    /**
     * Single delegate call with no transaction, removing rows tied to this project id.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insertOrReplace(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insertOrReplace(
                    attachment.id,
                    attachment.attachmentId,
                    attachment.projectId,
                    attachment.thumbFileToBeUploadedId,
                    attachment.fullFileToBeUploadedId,
                    attachment.flattenedFileToBeUploadedId,
                    attachment.originalFileToBeUploadedId,
                    attachment.apiEvent,
                    attachment.apiUserId,
                    attachment.apiBatchNumber,
                    attachment.jsonString
                )
            }
        }
    }

    override fun insert(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                try {
                    // Each insert is caught separately so the log names the exact attachment that
                    // failed.
                    delegate.insert(
                        attachment.id,
                        attachment.attachmentId,
                        attachment.projectId,
                        attachment.thumbFileToBeUploadedId,
                        attachment.fullFileToBeUploadedId,
                        attachment.flattenedFileToBeUploadedId,
                        attachment.originalFileToBeUploadedId,
                        attachment.apiEvent,
                        attachment.apiUserId,
                        attachment.apiBatchNumber,
                        attachment.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteAttachmentsTable#insert $attachment")
                    // The exception must escape the transaction block for the earlier inserts in
                    // this batch to be rolled back.
                    throw e
                }
            }
        }
    }

    override fun update(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.update(
                    attachment.attachmentId,
                    attachment.projectId,
                    attachment.thumbFileToBeUploadedId,
                    attachment.fullFileToBeUploadedId,
                    attachment.flattenedFileToBeUploadedId,
                    attachment.originalFileToBeUploadedId,
                    attachment.apiEvent,
                    attachment.apiUserId,
                    attachment.apiBatchNumber,
                    attachment.jsonString,
                    attachment.id
                )
            }
        }
    }

    override fun findById(id: UUID): RemoteAttachment? {
        return delegate.selectById(id).executeAsOneOrNull()
            ?.let { RemoteAttachmentsDbModelMapper.mapToModel(it) }
    }

    /**
     * Only ids are taken from the models, and they are removed together through one deleteByIds
     * call.
     */
    override fun delete(models: List<RemoteAttachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteById(id: UUID) {
        // Runs the Table interface's own single-id implementation, chosen explicitly with the
        // super<Table> qualifier.
        super<Table>.deleteById(id)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }
}
