/*
 * Persists RemoteAttachmentMarkup records, each holding ids, an api event, user and batch number
 * plus a JSON string, in a SQLDelight table behind the generic Table interface keyed by UUID. List
 * writes run in one transaction per call, so a throw on any row undoes the rows written before it.
 * Lookups map at most one row back through RemoteAttachmentMarkupsDbModelMapper, and extra queries
 * count persisted calls per local model id, delete one project's rows and fetch the top persisted
 * call.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMarkupsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteAttachmentMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

class RemoteAttachmentMarkupsTable(
    private val delegate: RemoteAttachmentMarkupsQueries
) : Table<RemoteAttachmentMarkup, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_ATTACHMENT_MARKUPS

    override fun insert(models: List<RemoteAttachmentMarkup>) {
        // One transaction covers the whole list: if the second of three inserts throws, the
        // exception leaves this block and SQLDelight rolls back the first insert too.
        delegate.transaction {
            models.forEach { remoteAttachmentMarkup ->
                try {
                    delegate.insert(
                        id = remoteAttachmentMarkup.id,
                        attachment_markup_id = remoteAttachmentMarkup.attachmentMarkupId,
                        markupable_id = remoteAttachmentMarkup.markupableId,
                        project_id = remoteAttachmentMarkup.projectId,
                        api_event = remoteAttachmentMarkup.apiEvent,
                        api_user_id = remoteAttachmentMarkup.apiUserId,
                        api_batch_number = remoteAttachmentMarkup.apiBatchNumber,
                        json_string = remoteAttachmentMarkup.jsonString
                    )
                } catch (throwable: Throwable) {
                    // Lumber.a gets the throwable and the failing model, and the rethrow is
                    // required because swallowing it here would let the transaction commit the
                    // other rows.
                    Lumber.a(throwable, "RemoteAttachmentMarkupsTable#insert $remoteAttachmentMarkup")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteAttachmentMarkup>) {
        // Uses the same columns as insert but has no per-row catch, so any throw still aborts and
        // rolls back the whole list.
        delegate.transaction {
            models.forEach { remoteAttachmentMarkup ->
                delegate.insertOrReplace(
                    id = remoteAttachmentMarkup.id,
                    attachment_markup_id = remoteAttachmentMarkup.attachmentMarkupId,
                    markupable_id = remoteAttachmentMarkup.markupableId,
                    project_id = remoteAttachmentMarkup.projectId,
                    api_event = remoteAttachmentMarkup.apiEvent,
                    api_user_id = remoteAttachmentMarkup.apiUserId,
                    api_batch_number = remoteAttachmentMarkup.apiBatchNumber,
                    json_string = remoteAttachmentMarkup.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteAttachmentMarkup>) {
        // The id argument selects the row, and the other seven columns are overwritten from the
        // model.
        delegate.transaction {
            models.forEach { remoteAttachmentMarkup ->
                delegate.update(
                    attachment_markup_id = remoteAttachmentMarkup.attachmentMarkupId,
                    markupable_id = remoteAttachmentMarkup.markupableId,
                    project_id = remoteAttachmentMarkup.projectId,
                    api_event = remoteAttachmentMarkup.apiEvent,
                    api_user_id = remoteAttachmentMarkup.apiUserId,
                    api_batch_number = remoteAttachmentMarkup.apiBatchNumber,
                    json_string = remoteAttachmentMarkup.jsonString,
                    id = remoteAttachmentMarkup.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteAttachmentMarkup>) {
        // Only the ids are read from the models, so rows are removed by key whatever their other
        // fields hold.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteAttachmentMarkup? {
        // executeAsOneOrNull gives null when no row matches and throws for more than one, so the
        // mapper runs only on a found row.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteAttachmentMarkupsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // A count of 0 gives false, and any positive count, such as 2, gives true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteAttachmentMarkup? {
        // The delegate's query decides which row counts as top, and an empty result yields null.
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteAttachmentMarkupsDbModelMapper.mapToModel(it) }
    }
}
