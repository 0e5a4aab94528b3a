/*
 * Stores attachment multi-hyperlink records, each holding link and attachment ids,
 * file-to-be-uploaded ids, an API event, user, batch number and a JSON string, through the
 * delegate query object, and maps rows read back into models with the db model mapper. Batch
 * writes run inside one delegate transaction, so a batch is applied as a unit. Read methods either
 * test whether a count is above zero or fetch at most one row and convert it. Deletes go straight
 * to the delegate by id, by project or for the whole table.
 */
package net.cydalio.db.tables.remoteTables

import net.cydalio.db.local.RemoteAttachmentMultiHyperlinksQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteAttachmentMultiHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import java.util.UUID

class RemoteAttachmentMultiHyperlinksTable(internal val delegate: RemoteAttachmentMultiHyperlinksQueries) :
    Table<RemoteAttachmentMultiHyperlink, UUID> {

    override val tableName = TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS

    /**
     * True when the count query reports more than zero rows for this local model id: a count of 2
     * gives true, 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Same count test keyed by sheet id, so a single matching record is enough to return true.
     */
    fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return delegate.countPersistedApiCallsForSheet(sheetId).executeAsOne() > 0
    }

    /**
     * Returns null when the query yields no row; which row counts as top is decided by
     * selectTopApiCall, and the mapper runs only on a row that exists.
     */
    fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlink? {
        return delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteAttachmentMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    /**
     * Runs as a single delegate call outside any transaction and removes the rows tied to this
     * project id.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlink>) {
        // One transaction around the loop means an exception partway stops the batch and rolls
        // back the rows already written in it.
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    hyperlink.id,
                    hyperlink.attachmentMultiHyperlinkId,
                    hyperlink.attachmentId,
                    hyperlink.flattenedFileToBeUploadedId,
                    hyperlink.thumbFileToBeUploadedId,
                    hyperlink.multiHyperlinkId,
                    hyperlink.projectId,
                    hyperlink.apiEvent,
                    hyperlink.apiUserId,
                    hyperlink.apiBatchNumber,
                    hyperlink.jsonString
                )
            }
        }
    }

    override fun insert(models: List<RemoteAttachmentMultiHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                try {
                    // Plain insert, unlike insertOrReplace, is wrapped per model so the record
                    // that failed is logged before the error leaves the loop.
                    delegate.insert(
                        hyperlink.id,
                        hyperlink.attachmentMultiHyperlinkId,
                        hyperlink.attachmentId,
                        hyperlink.flattenedFileToBeUploadedId,
                        hyperlink.thumbFileToBeUploadedId,
                        hyperlink.multiHyperlinkId,
                        hyperlink.projectId,
                        hyperlink.apiEvent,
                        hyperlink.apiUserId,
                        hyperlink.apiBatchNumber,
                        hyperlink.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteAttachmentMultiHyperlinksTable#insert $hyperlink")
                    // Rethrowing is what lets the transaction see the failure and roll back;
                    // swallowing it here would commit a partial batch.
                    throw e
                }
            }
        }
    }

    override fun update(models: List<RemoteAttachmentMultiHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.update(
                    hyperlink.attachmentMultiHyperlinkId,
                    hyperlink.attachmentId,
                    hyperlink.flattenedFileToBeUploadedId,
                    hyperlink.thumbFileToBeUploadedId,
                    hyperlink.multiHyperlinkId,
                    hyperlink.projectId,
                    hyperlink.apiEvent,
                    hyperlink.apiUserId,
                    hyperlink.apiBatchNumber,
                    hyperlink.jsonString,
                    hyperlink.id
                )
            }
        }
    }

    override fun findById(id: UUID): RemoteAttachmentMultiHyperlink? {
        return delegate.selectById(id).executeAsOneOrNull()
            ?.let { RemoteAttachmentMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    /**
     * Models are matched by id alone; their other fields play no part, and all ids go to one
     * deleteByIds call.
     */
    override fun delete(models: List<RemoteAttachmentMultiHyperlink>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteById(id: UUID) {
        // The super<Table> qualifier runs the Table interface's own implementation for a single id
        // instead of a body in this class.
        super<Table>.deleteById(id)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }
}
