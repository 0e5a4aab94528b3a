/*
 * Persists RemoteSheetUpload records, each holding an API event, user id, batch number and JSON
 * payload, through the delegate query object. Each batch write runs inside one delegate
 * transaction, and reads turn a single row into a model through RemoteSheetUploadsDbModelMapper.
 * Beyond the Table contract it can clear one project's rows, report whether stored calls exist for
 * a local model id, and fetch the row the top-call query returns.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteSheetUploadsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteSheetUploadsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteSheetUpload

class RemoteSheetUploadsTable(private val delegate: RemoteSheetUploadsQueries) :
    Table<RemoteSheetUpload, UUID> {

    /**
     * Returns null when no row has this id; executeAsOneOrNull throws if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): RemoteSheetUpload? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let(RemoteSheetUploadsDbModelMapper::mapToModel)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes only rows whose projectId matches, so other projects' stored calls stay in place.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<RemoteSheetUpload>) {
        delegate.transaction {
            models.forEach { upload ->
                kotlin.runCatching {
                    upload.run {
                        delegate.insert(id, sheetUploadId, projectId, apiEvent, apiUserId, apiBatchNumber, jsonString)
                    }
                }.onFailure {
                    // Logs the failing model, then rethrows so the exception leaves the
                    // transaction block; rows inserted earlier in the same call are then rolled
                    // back instead of committed.
                    Lumber.e(it, "RemoteSheetUploadsTable#insert $upload")
                    throw it
                }
            }
        }
    }

    /**
     * Rows are matched by id, and every other column, including the JSON payload passed as data,
     * is overwritten from the model.
     */
    override fun update(models: List<RemoteSheetUpload>) {
        delegate.transaction {
            models.forEach { upload ->
                delegate.update(
                    sheetUploadId = upload.sheetUploadId,
                    projectId = upload.projectId,
                    apiEvent = upload.apiEvent,
                    apiUserId = upload.apiUserId,
                    apiBatchNumber = upload.apiBatchNumber,
                    data = upload.jsonString,
                    id = upload.id
                )
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteSheetUpload>) {
        delegate.transaction {
            models.forEach { upload ->
                delegate.insertOrReplace(
                    id = upload.id,
                    sheetUploadId = upload.sheetUploadId,
                    projectId = upload.projectId,
                    apiEvent = upload.apiEvent,
                    apiUserId = upload.apiUserId,
                    apiBatchNumber = upload.apiBatchNumber,
                    data = upload.jsonString
                )
            }
        }
    }

    override fun delete(models: List<RemoteSheetUpload>) {
        deleteById(models.map { it.id })
    }

    /**
     * A count of zero gives false, and any positive count gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun findTopPersistedApiCall(): RemoteSheetUpload? {
        return delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let(RemoteSheetUploadsDbModelMapper::mapToModel)
    }

    override val tableName: TableName
        get() = TableName.REMOTE_SHEET_UPLOADS
}
