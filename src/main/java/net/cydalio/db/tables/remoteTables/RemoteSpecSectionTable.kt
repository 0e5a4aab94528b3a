/*
 * Stores RemoteSpecSection models in a UUID-keyed table, implementing the shared Table contract
 * through a RemoteSpecSectionQueries delegate. It follows the same pattern as the signature table.
 * Batch writes loop over the list inside one delegate transaction, and every model field is mapped
 * by name to a query parameter, including spec_id and full_file_to_be_uploaded_id. Rows come back
 * through RemoteSpecSectionsDbModelMapper. Helper queries count stored API calls for a local model
 * id, fetch the top row, and clear a project.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteSpecSectionQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteSpecSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteSpecSection

class RemoteSpecSectionTable(
    private val delegate: RemoteSpecSectionQueries
) : Table<RemoteSpecSection, UUID> {

    override val tableName = TableName.REMOTE_SPEC_SECTIONS

    override fun insert(models: List<RemoteSpecSection>) {
        // Every model goes through the same transaction, so a rethrown failure ends the loop at
        // that model and leaves the rest of the list untouched.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        id = it.id,
                        spec_id = it.specId,
                        project_id = it.projectId,
                        full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
                        api_event = it.apiEvent,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString
                    )
                } catch (e: Throwable) {
                    // Log lines use the tag "RemoteSpecSectionsTable#insert", plural as written,
                    // followed by the failing model's string form, so log searches must use that
                    // spelling.
                    Lumber.e(e, "RemoteSpecSectionsTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * This has no logging wrapper, unlike insert, so a failing model propagates silently through
     * the transaction.
     */
    override fun insertOrReplace(models: List<RemoteSpecSection>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    spec_id = it.specId,
                    project_id = it.projectId,
                    full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString
                )
            }
        }
    }

    /**
     * The same eight fields as insert are sent, with id among them.
     */
    override fun update(models: List<RemoteSpecSection>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    spec_id = it.specId,
                    project_id = it.projectId,
                    full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    id = it.id
                )
            }
        }
    }

    /**
     * Only each model's id is read, so stale field values in the passed models do not affect what
     * is deleted.
     */
    override fun delete(models: List<RemoteSpecSection>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * This returns null when no row has this id; a found row is converted by the mapper.
     */
    override fun findById(id: UUID) = delegate.selectById(id).executeAsOneOrNull()?.let {
        RemoteSpecSectionsDbModelMapper.mapToModel(it)
    }

    /**
     * The count query must produce exactly one result; any count above zero gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    /**
     * This returns null when there is no row to pick; the query defines which row comes first.
     */
    fun findTopPersistedApiCall() = delegate.selectTopApiCall().executeAsOneOrNull()?.let {
        RemoteSpecSectionsDbModelMapper.mapToModel(it)
    }

    /**
     * This deletes only rows whose project id matches; rows of other projects remain.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
