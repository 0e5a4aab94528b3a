/*
 * Stores RemoteRfiAttachment rows through the generated RemoteRfiAttachmentsQueries delegate and
 * exposes them through the generic Table contract keyed by UUID. An attachment carries sixteen
 * values: its local id, attachment and RFI ids, name, kind, three URLs, file size, fwObjectId,
 * attachedTo, project id, three API-call fields and the raw JSON. Each batch insert, replace or
 * update runs in one delegate transaction, so a throwing statement rolls back the whole batch.
 * Rows read back are mapped to models by RemoteRfiAttachmentsDbModelMapper. Extra queries check
 * for stored API calls, fetch the top one and clear a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteRfiAttachmentsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteRfiAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteRfiAttachment

class RemoteRfiAttachmentsTable(private val delegate: RemoteRfiAttachmentsQueries) : Table<RemoteRfiAttachment, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_RFI_ATTACHMENTS

    override fun insert(models: List<RemoteRfiAttachment>) {
        // With one transaction for the list, a failure on, say, the third of five models also
        // undoes the first two inserts.
        delegate.transaction {
            for (model in models) {
                try {
                    delegate.insert(model.id,
                                    model.rfiAttachmentId,
                                    model.rfiId,
                                    model.name,
                                    model.kind,
                                    model.originalUrl,
                                    model.fileUrl,
                                    model.thumbUrl,
                                    model.fileSize,
                                    model.fwObjectId,
                                    model.attachedTo,
                                    model.projectId,
                                    model.apiEvent,
                                    model.apiUserId,
                                    model.apiBatchNumber,
                                    model.jsonString)
                } catch (error: Throwable) {
                    // The model is logged before being rethrown; the rethrow lets the exception
                    // escape the transaction so the batch is rolled back rather than committed
                    // partly.
                    Lumber.e(error, "RemoteRfiAttachmentsTable#insert $model")
                    throw error
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteRfiAttachment>) {
        delegate.transaction {
            // Unlike insert, this loop does not log a failing model, but an exception still aborts
            // and rolls back the whole transaction.
            for (model in models) {
                delegate.insertOrReplace(model.id,
                                         model.rfiAttachmentId,
                                         model.rfiId,
                                         model.name,
                                         model.kind,
                                         model.originalUrl,
                                         model.fileUrl,
                                         model.thumbUrl,
                                         model.fileSize,
                                         model.fwObjectId,
                                         model.attachedTo,
                                         model.projectId,
                                         model.apiEvent,
                                         model.apiUserId,
                                         model.apiBatchNumber,
                                         model.jsonString)
            }
        }
    }

    override fun update(models: List<RemoteRfiAttachment>) {
        delegate.transaction {
            for (model in models) {
                // Fifteen data values come first and the id last, the reverse of insert, where the
                // id leads.
                delegate.update(
                    model.rfiAttachmentId,
                    model.rfiId,
                    model.name,
                    model.kind,
                    model.originalUrl,
                    model.fileUrl,
                    model.thumbUrl,
                    model.fileSize,
                    model.fwObjectId,
                    model.attachedTo,
                    model.projectId,
                    model.apiEvent,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteRfiAttachment>) {
        // Deletion goes through deleteById, so only the models' ids matter.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * A missing id yields null because executeAsOneOrNull returns null when there are no rows.
     */
    override fun findById(id: UUID): RemoteRfiAttachment? =
        delegate.selectById(id).executeAsOneOrNull()?.let { RemoteRfiAttachmentsDbModelMapper.mapToModel(it) }

    /**
     * This is true whenever the count exceeds zero; for example, 1 gives true and 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    fun deleteAllIn(projectId: UUID) {
        // This removes only rows whose project id equals the given one and leaves other projects
        // untouched.
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The result is null when selectTopApiCall returns no row; otherwise that row is mapped to a
     * model.
     */
    fun findTopPersistedApiCall(): RemoteRfiAttachment? =
        delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteRfiAttachmentsDbModelMapper.mapToModel(it) }
}
