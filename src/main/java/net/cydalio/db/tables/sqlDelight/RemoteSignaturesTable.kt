/*
 * Stores RemoteSignature records through generated SQLDelight queries and implements the generic
 * Table contract keyed by UUID. Each batch write (insert, insertOrReplace, update) runs inside a
 * single delegate transaction, so a failure on any model leaves none of that batch written. Reads
 * use selectById or selectTopApiCall, and RemoteSignaturesDbModelMapper turns each row back into a
 * model. Extra methods check whether queued API calls exist for a local model, fetch the top
 * queued call, and clear every row of a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteSignaturesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteSignaturesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteSignature

class RemoteSignaturesTable(
    private val delegate: RemoteSignaturesQueries
) : Table<RemoteSignature, UUID> {
    override val tableName = TableName.REMOTE_SIGNATURES

    /**
     * Inserts the models in list order inside one transaction. An empty list commits an empty
     * transaction and writes nothing.
     */
    override fun insert(models: List<RemoteSignature>) {
        delegate.transaction {
            for (remoteSignature in models) {
                try {
                    delegate.insert(
                        id = remoteSignature.id,
                        project_id = remoteSignature.projectId,
                        api_event = remoteSignature.apiEvent,
                        api_user_id = remoteSignature.apiUserId,
                        api_batch_number = remoteSignature.apiBatchNumber,
                        json_string = remoteSignature.jsonString,
                        file_to_be_uploaded_id = remoteSignature.fileToBeUploadedId,
                        signature_id = remoteSignature.signatureId
                    )
                } catch (e: Throwable) {
                    // The log line names the model that failed, so the bad record in a large batch
                    // can be found.
                    Lumber.e(e, "RemoteSignaturesTable#insert $remoteSignature")
                    // Rethrowing makes the transaction roll back the rows already inserted in this
                    // call. Swallowing the exception here would commit the rest of the batch
                    // without the failed row.
                    throw e;
                }
            }
        }
    }

    /**
     * Uses the same batch shape as insert but calls the replace statement and does no per-row
     * logging. An exception still leaves the transaction and aborts it.
     */
    override fun insertOrReplace(models: List<RemoteSignature>) {
        delegate.transaction {
            for (remoteSignature in models) {
                delegate.insertOrReplace(
                    id = remoteSignature.id,
                    project_id = remoteSignature.projectId,
                    api_event = remoteSignature.apiEvent,
                    api_user_id = remoteSignature.apiUserId,
                    api_batch_number = remoteSignature.apiBatchNumber,
                    json_string = remoteSignature.jsonString,
                    file_to_be_uploaded_id = remoteSignature.fileToBeUploadedId,
                    signature_id = remoteSignature.signatureId
                )
            }
        }
    }

    /**
     * Id goes last because the generated statement binds it to its WHERE clause.
     */
    override fun update(models: List<RemoteSignature>) {
        delegate.transaction {
            for (remoteSignature in models) {
                delegate.update(
                    project_id = remoteSignature.projectId,
                    api_event = remoteSignature.apiEvent,
                    api_user_id = remoteSignature.apiUserId,
                    api_batch_number = remoteSignature.apiBatchNumber,
                    json_string = remoteSignature.jsonString,
                    file_to_be_uploaded_id = remoteSignature.fileToBeUploadedId,
                    signature_id = remoteSignature.signatureId,
                    id = remoteSignature.id //where
                )
            }
        }
    }

    /**
     * Only each model's id is used, so the other fields of the passed models have no effect on
     * which rows are removed.
     */
    override fun delete(models: List<RemoteSignature>) {
        deleteById(models.map { model ->
            model.id
        })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteSignature? {
        // executeAsOneOrNull gives null when no row has this id, and the mapper is then skipped.
        return delegate.selectById(id).executeAsOneOrNull()?.let { dbModel ->
            RemoteSignaturesDbModelMapper.mapToModel(dbModel)
        }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The count query always yields one row, so executeAsOne is safe to call here. A count of
        // 2 gives true, and a count of 0 gives false.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteSignature? {
        // Returns null when the table holds no queued call.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { dbModel ->
            RemoteSignaturesDbModelMapper.mapToModel(dbModel)
        }
    }
}
