/*
 * Persists RemoteSheet records, each holding a sheet id, project id, API event, user id, batch
 * number and JSON payload, through the delegate query object. Every list write runs inside one
 * delegate transaction, so a failure partway through a batch rolls back the rows already written.
 * Reads map a single row to a model through RemoteSheetsDbModelMapper.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteSheetsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteSheetsDbModelMapper
import net.cydalio.models.remoteModels.RemoteSheet

class RemoteSheetsTable(private val delegate: RemoteSheetsQueries) :
    Table<RemoteSheet, UUID> {


    /**
     * Unlike the uploads table, no failure is logged here; any exception simply propagates out of
     * the transaction.
     */
    override fun insert(models: List<RemoteSheet>) {
        delegate.transaction {
            models.forEach { remoteSheet ->
                delegate.insert(
                    id = remoteSheet.id,
                    sheetId = remoteSheet.sheetId,
                    projectId = remoteSheet.projectId,
                    apiEvent = remoteSheet.apiEvent,
                    apiUserId = remoteSheet.apiUserId,
                    apiBatchNumber = remoteSheet.apiBatchNumber,
                    data = remoteSheet.jsonString
                )
            }
        }
    }

    /**
     * Matches each row by id and overwrites its other columns, with jsonString stored as data.
     */
    override fun update(models: List<RemoteSheet>) {
        delegate.transaction {
            models.forEach { remoteSheet ->
                delegate.update(
                    sheetId = remoteSheet.sheetId,
                    projectId = remoteSheet.projectId,
                    apiEvent = remoteSheet.apiEvent,
                    apiUserId = remoteSheet.apiUserId,
                    apiBatchNumber = remoteSheet.apiBatchNumber,
                    data = remoteSheet.jsonString,
                    id = remoteSheet.id
                )
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteSheet>) {
        delegate.transaction {
            models.forEach { remoteSheet ->
                delegate.insertOrReplace(
                    id = remoteSheet.id,
                    sheetId = remoteSheet.sheetId,
                    projectId = remoteSheet.projectId,
                    apiEvent = remoteSheet.apiEvent,
                    apiUserId = remoteSheet.apiUserId,
                    apiBatchNumber = remoteSheet.apiBatchNumber,
                    data = remoteSheet.jsonString
                )
            }
        }
    }

    /**
     * Reduces the models to their ids, so deletion depends only on id and ignores every other
     * field.
     */
    override fun delete(models: List<RemoteSheet>) {
        return deleteById(models.map { it.id })
    }

    /**
     * Null when no row matches; more than one row makes executeAsOneOrNull throw.
     */
    override fun findById(id: UUID): RemoteSheet? {
        return delegate.selectById(id).executeAsOneOrNull()?.let(RemoteSheetsDbModelMapper::mapToModel)
    }

    /**
     * Deletes only the rows of the given project.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Only a count above zero gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Null when the top-call query returns no row.
     */
    fun findTopPersistedApiCall(): RemoteSheet? {
        return delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let(RemoteSheetsDbModelMapper::mapToModel)
    }

    override val tableName: TableName
        get() = TableName.REMOTE_SHEETS
}
