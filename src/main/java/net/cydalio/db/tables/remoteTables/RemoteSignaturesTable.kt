/*
 * Stores RemoteSignature models in a table keyed by UUID, implementing the shared Table contract
 * on top of a RemoteSignaturesQueries delegate. Each list write runs inside one delegate
 * transaction, passing each model's eight fields by name to the matching query. Reads turn rows
 * back into models through RemoteSignaturesDbModelMapper. The extra methods answer whether a local
 * model id has stored API calls, fetch the single top row, and remove every row of one project.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteSignaturesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteSignaturesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteSignature

class RemoteSignaturesTable(
    private val delegate: RemoteSignaturesQueries
) : Table<RemoteSignature, UUID> {

    override val tableName = TableName.REMOTE_SIGNATURES

    override fun insert(models: List<RemoteSignature>) {
        // All inserts share one transaction, and the model is logged before its exception is
        // rethrown, so one failing model stops the loop and the rest of the list is never
        // attempted.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        id = it.id,
                        project_id = it.projectId,
                        api_event = it.apiEvent,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString,
                        file_to_be_uploaded_id = it.fileToBeUploadedId,
                        signature_id = it.signatureId
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteSignaturesTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * This works like insert but has no try/catch, so a failure here propagates without a log
     * entry.
     */
    override fun insertOrReplace(models: List<RemoteSignature>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    file_to_be_uploaded_id = it.fileToBeUploadedId,
                    signature_id = it.signatureId
                )
            }
        }
    }

    override fun update(models: List<RemoteSignature>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    file_to_be_uploaded_id = it.fileToBeUploadedId,
                    signature_id = it.signatureId,
                    id = it.id
                )
            }
        }
    }

    /**
     * Only the ids of the given models are used; the other fields play no part in choosing rows.
     */
    override fun delete(models: List<RemoteSignature>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Unlike the writes above, this runs as one query with no transaction block of its own.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * This yields null when no row matches the id.
     */
    override fun findById(id: UUID) = delegate.selectById(id).executeAsOneOrNull()?.let {
        RemoteSignaturesDbModelMapper.mapToModel(it)
    }

    /**
     * This is true only when the count query's single result is greater than zero, for example 1
     * or more rows give true and 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    /**
     * This yields null when the query returns no row; which row counts as top is decided by the
     * query itself.
     */
    fun findTopPersistedApiCall() = delegate.selectTopApiCall().executeAsOneOrNull()?.let {
        RemoteSignaturesDbModelMapper.mapToModel(it)
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
