/*
 * Keeps RemoteSheetUpload records, each with its upload id, project id, API event, user id, batch
 * number and JSON payload, in a local table through the RemoteSheetUploadsQueries delegate.
 * Inserts, replaces and updates each wrap their whole list in one delegate transaction, while
 * deletes go straight to one delegate query. Lookups map the returned row back to a model with
 * RemoteSheetUploadsDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteSheetUploadsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteSheetUploadsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteSheetUpload

class RemoteSheetUploadsTable(
        private val delegate: RemoteSheetUploadsQueries
) : Table<RemoteSheetUpload, UUID> {

    override val tableName = TableName.REMOTE_SHEET_UPLOADS

    override fun insert(models: List<RemoteSheetUpload>) {
        // The list is written as a unit: if any row throws, the exception ends the transaction
        // block and SQLDelight undoes the rows inserted before it.
        delegate.transaction {
            models.forEach { sheetUpload ->
                try {
                    delegate.insert(
                            id = sheetUpload.id,
                            sheet_upload_id = sheetUpload.sheetUploadId,
                            project_id = sheetUpload.projectId,
                            api_event = sheetUpload.apiEvent,
                            api_user_id = sheetUpload.apiUserId,
                            api_batch_number = sheetUpload.apiBatchNumber,
                            json_string = sheetUpload.jsonString
                    )
                } catch (e: Throwable) {
                    // Rethrowing after logging is what lets the enclosing transaction roll back;
                    // swallowing the error here would commit a partial list.
                    Lumber.e(e, "RemoteSheetUploadsTable#insert $sheetUpload")

                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteSheetUpload>) {
        delegate.transaction {
            models.forEach { sheetUpload ->
                delegate.insertOrReplace(
                        id = sheetUpload.id,
                        sheet_upload_id = sheetUpload.sheetUploadId,
                        project_id = sheetUpload.projectId,
                        api_event = sheetUpload.apiEvent,
                        api_user_id = sheetUpload.apiUserId,
                        api_batch_number = sheetUpload.apiBatchNumber,
                        json_string = sheetUpload.jsonString
                )
            }
        }
    }

    /**
     * The id is used only to find the row; the other six fields overwrite its columns.
     */
    override fun update(models: List<RemoteSheetUpload>) {
        delegate.transaction {
            models.forEach { sheetUpload ->
                delegate.update(
                        sheet_upload_id = sheetUpload.sheetUploadId,
                        project_id = sheetUpload.projectId,
                        api_event = sheetUpload.apiEvent,
                        api_user_id = sheetUpload.apiUserId,
                        api_batch_number = sheetUpload.apiBatchNumber,
                        json_string = sheetUpload.jsonString,
                        id = sheetUpload.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteSheetUpload>) {
        // Only the ids of the given models matter, so a model whose other fields differ from the
        // stored row still removes that row.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteSheetUpload? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteSheetUploadsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // Counts rows that match this id and reports true for any count above zero, for example 1
        // gives true and 0 gives false.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteSheetUpload? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteSheetUploadsDbModelMapper.mapToModel(it) }
    }
}
