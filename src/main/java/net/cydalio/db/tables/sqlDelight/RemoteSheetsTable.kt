/*
 * Persists RemoteSheet records, each with its sheet id, project id, API event, user id, batch
 * number and JSON payload, in a local table through the RemoteSheetsQueries delegate. Batch writes
 * each run in a single delegate transaction, and lookups rebuild models with
 * RemoteSheetsDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteSheetsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteSheetsDbModelMapper
import net.cydalio.models.remoteModels.RemoteSheet

class RemoteSheetsTable(
        private val delegate: RemoteSheetsQueries
) : Table<RemoteSheet, UUID> {

    override val tableName = TableName.REMOTE_SHEETS

    override fun insert(models: List<RemoteSheet>) {
        // A failing row is not logged here; its exception simply leaves the transaction block,
        // which rolls back the rows of this list that were already inserted.
        delegate.transaction {
            models.forEach { sheet ->
                delegate.insert(
                        id = sheet.id,
                        sheet_id = sheet.sheetId,
                        project_id = sheet.projectId,
                        api_event = sheet.apiEvent,
                        api_user_id = sheet.apiUserId,
                        api_batch_number = sheet.apiBatchNumber,
                        json_string = sheet.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteSheet>) {
        delegate.transaction {
            models.forEach { sheet ->
                delegate.update(
                        sheet_id = sheet.sheetId,
                        project_id = sheet.projectId,
                        api_event = sheet.apiEvent,
                        api_user_id = sheet.apiUserId,
                        api_batch_number = sheet.apiBatchNumber,
                        json_string = sheet.jsonString,
                        id = sheet.id
                )
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteSheet>) {
        delegate.transaction {
            models.forEach { sheet ->
                delegate.insertOrReplace(
                        id = sheet.id,
                        sheet_id = sheet.sheetId,
                        project_id = sheet.projectId,
                        api_event = sheet.apiEvent,
                        api_user_id = sheet.apiUserId,
                        api_batch_number = sheet.apiBatchNumber,
                        json_string = sheet.jsonString
                )
            }
        }
    }

    //Delete
    override fun delete(models: List<RemoteSheet>) {
        // Models are reduced to their ids, so deleting a model removes whatever row holds that id.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    //Queries
    override fun findById(id: UUID): RemoteSheet? {
        // Null when no row has this id; executeAsOneOrNull throws if more than one row comes back.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteSheetsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // True for any count above zero, so 3 matching rows and 1 matching row both give true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun findTopPersistedApiCall(): RemoteSheet? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteSheetsDbModelMapper.mapToModel(it) }
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
