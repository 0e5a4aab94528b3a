/*
 * Keeps remote RFI attachment markup records in a generated query object. On write, each model is
 * spread over snake_case query parameters; on read, RemoteRfiAttachmentMarkupsDbModelMapper turns
 * rows back into models. Batch writes each run inside one delegate transaction, so if any call
 * throws, the batch is rolled back rather than partly committed. Deletes by id go through one
 * deleteByIds call, and deleteAllIn clears the rows of a single project.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteRfiAttachmentMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteRfiAttachmentMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

class RemoteRfiAttachmentMarkupsTable(
    private val delegate: RemoteRfiAttachmentMarkupsQueries,
) : Table<RemoteRfiAttachmentMarkup, UUID> {

    /**
     * Assigned once at construction and never changed afterwards.
     */
    override val tableName: TableName = TableName.REMOTE_RFI_ATTACHMENT_MARKUPS

    /**
     * True when the count for this id is above zero, so a single stored record is enough.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    override fun insert(
        markup: RemoteRfiAttachmentMarkup
    ) = super.insert(markup)

    override fun insert(models: List<RemoteRfiAttachmentMarkup>) {
        delegate.transaction {
            for (m in models) {
                try {
                    // Both the markup id and its attachment id are stored, along with the project
                    // id that deleteAllIn later filters on.
                    delegate.insert(
                        id = m.id,
                        rfi_attachment_markup_id = m.rfiAttachmentMarkupId,
                        rfi_attachment_id = m.rfiAttachmentId,
                        project_id = m.projectId,
                        api_event = m.apiEvent,
                        api_user_id = m.apiUserId,
                        api_batch_number = m.apiBatchNumber,
                        json_string = m.jsonString,
                    )
                } catch (e: Throwable) {
                    // Logs the markup that failed and rethrows, so the exception still leaves the
                    // transaction and earlier inserts from this batch are rolled back.
                    Lumber.logger.e(e, "RemoteRfiAttachmentMarkup#insert $m")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(
        markup: RemoteRfiAttachmentMarkup
    ) = super.insertOrReplace(markup)

    override fun insertOrReplace(models: List<RemoteRfiAttachmentMarkup>) {
        delegate.transaction {
            for (m in models) {
                // Each model is written in turn inside the same transaction; a throwing call is
                // not logged here and ends the batch.
                delegate.insertOrReplace(
                    id = m.id,
                    rfi_attachment_markup_id = m.rfiAttachmentMarkupId,
                    rfi_attachment_id = m.rfiAttachmentId,
                    project_id = m.projectId,
                    api_event = m.apiEvent,
                    api_user_id = m.apiUserId,
                    api_batch_number = m.apiBatchNumber,
                    json_string = m.jsonString,
                )
            }
        }
    }

    override fun update(
        markup: RemoteRfiAttachmentMarkup
    ) = super.update(markup)

    override fun update(models: List<RemoteRfiAttachmentMarkup>) {
        delegate.transaction {
            for (m in models) {
                // The trailing id selects the row to change; the remaining arguments overwrite its
                // columns.
                delegate.update(
                    rfi_attachment_markup_id = m.rfiAttachmentMarkupId,
                    rfi_attachment_id = m.rfiAttachmentId,
                    project_id = m.projectId,
                    api_event = m.apiEvent,
                    api_user_id = m.apiUserId,
                    api_batch_number = m.apiBatchNumber,
                    json_string = m.jsonString,
                    id = m.id,
                )
            }
        }
    }

    override fun findById(
        id: UUID
    ): RemoteRfiAttachmentMarkup? {
        // A missing row makes executeAsOneOrNull return null, and the mapper is skipped.
        return delegate.selectById(
            id = id,
        ).executeAsOneOrNull()?.let { item ->
            RemoteRfiAttachmentMarkupsDbModelMapper.mapToModel(item)
        }
    }

    /**
     * The query decides which stored row is returned; with no matching row the result is null.
     */
    fun findTopPersistedApiCall(): RemoteRfiAttachmentMarkup? =
        delegate.selectTopApiCall()
            .executeAsOneOrNull()?.let { item ->
                RemoteRfiAttachmentMarkupsDbModelMapper.mapToModel(item)
            }

    override fun delete(markup: RemoteRfiAttachmentMarkup) = super.delete(markup)

    /**
     * Turns the models into their ids and reuses the list form of deleteById, so only each model's
     * id decides which rows go.
     */
    override fun delete(models: List<RemoteRfiAttachmentMarkup>) =
        deleteById(models.map { it.id })

    override fun deleteById(
        id: UUID
    ) = super.deleteById(id)

    override fun deleteById(ids: List<UUID>) {
        // Sends the whole id list in one query call without an explicit transaction; the query
        // parameter is named id although it carries the list.
        delegate.deleteByIds(
            id = ids,
        )
    }

    override fun deleteAll() =
        delegate.deleteAll()

    /**
     * Deletes only rows whose project_id equals the given projectId.
     */
    fun deleteAllIn(projectId: UUID) =
        delegate.deleteByProjectId(project_id = projectId)

}
